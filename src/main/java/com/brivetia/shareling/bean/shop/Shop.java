/*
 * Groups one GoodExtend and one ShopDel as public fields, with no behaviour.
 */
package com.brivetia.shareling.bean.shop;

/**
 * Description:back.data
 */
public class Shop{
	public GoodExtend goodExtend;
	public ShopDel shopDel;
}
