/*
 * Detail record for one nearby item; its nested Image and CouponsList entries are Serializable, so
 * the whole object can be serialized.
 */
package com.brivetia.shareling.bean.around;

import java.io.Serializable;
import java.util.List;

public class AroundRingDel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String merchantName;
    public String phone;
    public String phone2;
    // 图标介绍
    public String introduce;
    // 亮点语
    public String content;
    public int km;
    public int good;

    /**
     * Latitude and longitude default to 0.0 when unset, and 0.0 is a valid coordinate, so zero
     * cannot mark a missing position.
     */
    public double latitude;

    public double longitude;
    // 详细地址
    public String address;

    public int shopid;

    // 站标 图片
    public List<Image> imgSrc;

    public List<CouponsList> CouponsExtends;

    public int flag; // 是否采用统计

}
