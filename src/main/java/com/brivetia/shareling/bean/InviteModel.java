/*
 * Invitation summary with a nested task list; the count, code and percentage fields are Strings,
 * so callers must parse them before doing arithmetic.
 */
package com.brivetia.shareling.bean;

import java.io.Serializable;
import java.util.List;

public class InviteModel implements Serializable {

    /**
     * invateNum 未处理邀请数量
     * tel 号码
     * invitecode 短信邀请码
     * stage 用户阶段
     * stagePercent 完成百分比
     *
     */
    private static final long serialVersionUID = 8482117269818076750L;
    public String invateNum;
    public String tel;
    public String invitecode;
    public String stage;
    public String stagePercent;

    public List<Invite> invateTaskList;

    /**
     * Non-static inner class: each Invite holds an implicit reference to its enclosing
     * InviteModel, which is serialized with it and is itself Serializable.
     */
    public class Invite implements Serializable{

        private static final long serialVersionUID = 1L;
        public int invateID;

        public String title;

        public String titleMain;

        public int invatePeopleNum;
    }

}
