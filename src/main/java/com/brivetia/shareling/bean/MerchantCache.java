/*
 * Wraps a list of MerchantInfo entries in one Serializable object so the whole list can be written
 * and read back together.
 */
package com.brivetia.shareling.bean;

import com.brivetia.shareling.bean.mine.MerchantInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * description：缓存对象
 */

public class MerchantCache implements Serializable{
    private static final long serialVersionUID = 5356208888675505494L;
    /**
     * Null until setCache runs; the setter keeps the given list reference, so later edits to that
     * list show through getCache.
     */
    private ArrayList<MerchantInfo> cache;

    public ArrayList<MerchantInfo> getCache() {
        return cache;
    }

    public void setCache(ArrayList<MerchantInfo> cache) {
        this.cache = cache;
    }
}
