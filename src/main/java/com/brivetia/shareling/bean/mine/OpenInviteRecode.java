/*
 * Serializable set of String records; the field starts as an empty HashSet, so getRecodes returns
 * null only after setRecodes is given null.
 */
package com.brivetia.shareling.bean.mine;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * description：邀请管理打开状态跟踪
 */
public class OpenInviteRecode implements Serializable {
    private static final long serialVersionUID = 1L;
    private Set<String> recodes = new HashSet<>();

    public Set<String> getRecodes() {
        return recodes;
    }

    public void setRecodes(Set<String> recodes) {
        this.recodes = recodes;
    }
}
