/*
 * Serializable entry held in AroundRingDel's CouponsExtends list; price is a double, and the task
 * counts are ints.
 */
package com.brivetia.shareling.bean.around;

import java.io.Serializable;

public class CouponsList implements Serializable {
    private static final long serialVersionUID = 1L;
    public int RingID;
    //    名称
    public String name;
    public String icon;
    public String content;
    //    话费天数
    public double price;
    //    当前试听量
    public int tasknum;
    public int finishTasknum;
    public int id;
    /**
     * audioMD5 and audio are separate Strings; nothing here checks one against the other.
     */
    public String audioMD5;
    public String audio;

}
