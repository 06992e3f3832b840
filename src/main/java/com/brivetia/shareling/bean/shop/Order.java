package com.brivetia.shareling.bean.shop;

/**
 * Description: 订单、统计
 */
public class Order{
    /**
     * Money fields are double, so sums such as good_price plus mail_price can pick up
     * floating-point rounding.
     */
    public int id;			        //主键
    public int shop_id;			    //商店id
    public int goods_id;	        //产品id
    public int sku_id;				//属性地址
    public double good_price;		//商品总额
    public double mail_price;	    //邮费
    public double money;		    //价格
    public int amount;			    //购买数量
    public String slogan;           //广告语
    public String img_src;		    //图片地址
    public String order_no;			//订单编号
    public String number;           //物流
    public int state;               //物流状态
    public String ship_area;		    //收货地区
    public String ship_addr;	        //具体地址
    public String ship_name;	    //收货人名字
    public String ship_mobile; //收货人联系方式
    public String createtime;		//创建时间
    /**
     * type is the delete marker, so a deleted order still parses and callers must check it
     * themselves.
     */
    public boolean type;			//删除标记
}
