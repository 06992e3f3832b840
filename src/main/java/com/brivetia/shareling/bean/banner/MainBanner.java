package com.brivetia.shareling.bean.banner;

/**
 * description：首页轮播bean
 */

public class MainBanner {
    // name 名称
//    type 类型(1红包,2奖券)
//    id title编号
//    titleKey title简称
    public String name;
    /**
     * Type takes 1 for a red packet and 2 for a voucher, as noted above.
     */
    public int type;
    public int id;
    public String titleKey;
    public String bannerUrl;
}
