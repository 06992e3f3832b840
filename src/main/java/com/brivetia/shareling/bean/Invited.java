/*
 * Wraps a list of invited-friend entries together with an int count.
 */
package com.brivetia.shareling.bean;

import java.util.List;

public class Invited {

    public List<InvitedModel> invateFriendList;
    public int acount;

    /**
     * Non-static inner class, so creating an entry needs an Invited instance.
     */
    public class InvitedModel {
        public int invateFriendID;
        /**
         * invatingNum 邀请数量
         * invatingDate 邀请日期
         * invatedNum 已经被邀请的数量
         */
        public String invatingNum;
        public String invatingDate;
        public String invatedNum;
    }

}
