package com.brivetia.shareling.bean.shop;

import java.util.List;

/**
 * Goods detail; id is a String here while other beans use int ids, so convert before comparing.
 */
public class ShopDel{
	public String id;							 //商品的id  服务器							
	public String name;							 //商品的名字 服务器							
	public List<Sku> sku;						 //sku集合 服务器								
	public List<Gallery> goodBanner;			 //第一个list集合 服务器									
	public List<Gallery> goodGallery;			 //第二个list集合	服务器								
	public List<Spec>   spec;					 //第三个list集合 服务器										
	public boolean has_spec;					 //规格集合  服务器										
	public double amountCharge;					 //服务器										
}
