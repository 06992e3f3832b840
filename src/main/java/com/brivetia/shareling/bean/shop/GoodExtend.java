package com.brivetia.shareling.bean.shop;

/**
 * Description:商品折/暂无商品
 */
public class GoodExtend{
	/**
	 * Carries either discount pricing or the no-goods text in content, with good_id linking it
	 * back to the goods item.
	 */
	public int good_id;           //商品id
	public double discount_price; //折后价格
	public String reason;     //打折原因
	public double original_price; //原价
	public String content;		  //暂无商品提示文字
	public int sales;
	public boolean type;
}
