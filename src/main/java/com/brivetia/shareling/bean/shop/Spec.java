package com.brivetia.shareling.bean.shop;

import java.util.List;

/***
 *Description: 商品规格实体类
 */
public class Spec {
	/**
	 * amount is stock held as text; parse it before doing arithmetic.
	 */
	public boolean enable = true;         // 默认可以选择
	public String id;				   //groupId  服务器
	public String delivery;			   // 物流 服务器
	public String amount;			   //库存	 服务器
	public List<ShopAttr> group;		   //规格属性组  服务器
}
