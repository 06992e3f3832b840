/*
 * Serializable coupon summary nested in AroundRing; the count fields are ints, so a ratio of
 * usetotaltimes to totaltimes needs floating division and a zero check on totaltimes.
 */
package com.brivetia.shareling.bean.around;

import java.io.Serializable;

public class MerchantCoupon implements Serializable {

    private static final long serialVersionUID = 1L;
    /** 目前试听量 */
    public int tasknum;
    public int id;
    /** 名称 */
    public String content;
    public int flag;
    public int RingID;
    /**
     * personcantime：限领 usetotaltimes/totaltimes
     * */
    public int personcantime;
    public int shopId;
    public int totaltimes;//最终领取人数
    public int usetotaltimes;//目前领取人数
}
