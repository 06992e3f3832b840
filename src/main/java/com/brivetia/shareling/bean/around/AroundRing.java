/*
 * Serializable nearby-list entry that is stored inside AroundRingCache, so every field, including
 * the coupons list, must stay Serializable; MerchantCoupon implements it.
 */
package com.brivetia.shareling.bean.around;

import java.io.Serializable;
import java.util.List;

/**
 * description：附近话费列表
 */

public class AroundRing implements Serializable {

    private static final long serialVersionUID = 1L;
    //        "imgsrc":最新图片
//        "name":图标名称
//        "km":公里数(取整)
//        "good":点赞数
//        "id":图标编号
    public String imgsrc;
    public String name;
    public int km;
    public int good;
    public int id;
    public int flag; // 是否采用统计

    public List<MerchantCoupon> coupons;
}
