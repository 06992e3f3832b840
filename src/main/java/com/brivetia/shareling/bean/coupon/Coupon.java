package com.brivetia.shareling.bean.coupon;

import java.io.Serializable;
import java.util.Date;

public class Coupon implements Serializable {
    private static final long serialVersionUID = 1L;
    //        usetime 使用时间 （存在 则该优惠券已经使用 否则未使用）
//        couponsName 商家标签名称
//        expiredTime  过期时间
//        sumCount 该标签一共发放的个数
//        usedCount 该标签已经用了几个
    public Date usetime;
    public String merchantName;
    public int shopId;
    public Date expiredTime;
    public String couponsName;
    public String discountCode;
    public int id;
    public boolean flag;
    public int sumCount;
    public int usedCount;
    public double money;
    public String imageSrc;


}
