/*
 * Serializable avatar choice; isChecked defaults to false, so new entries start unselected.
 */
package com.brivetia.shareling.bean.mine;

import java.io.Serializable;

/**
 * description：头像信息
 */

public class HeadInfo implements Serializable {

    private static final long serialVersionUID = -6973700666406886962L;
    /**
     * isChecked是否被选中
     * imageUrl 头像链接地址
     */
    public boolean isChecked;
    public String imageUrl;

}
