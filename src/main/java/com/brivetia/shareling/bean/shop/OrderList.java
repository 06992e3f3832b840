package com.brivetia.shareling.bean.shop;

/**
 * Description: 订单列表
 */
public class OrderList{
	public int id;			        //主键
	public int shop_id;			//商店id
	public int goods_id;	    //产品id
	public double good_price;		        //商品总额
	public double mail_price;	    //邮费
	public String com_no;           //物流号
	public int amount;			//购买数量
	public String slogan;       //广告语
	public String img_src;		//图片地址
	public String order_no;			//订单编号
	public double money;		   //价格
	public int address_id;	       //收货地址
	public int sku_id;	       //sku
	public String number;		//商店名字
	public String createtime;	//创建时间
	public boolean type;			//删除标记
	/**
	 * state codes run 1 to 10 as listed; note that 1 and 2 both mean awaiting payment.
	 */
	public int state;           //待支付1、待支付2、待发货3、待收货4、评论5、已完成6、退换货未退款7、退款中8、退款退货9、退款完成10
}
