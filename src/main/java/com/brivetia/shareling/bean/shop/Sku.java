package com.brivetia.shareling.bean.shop;

import java.util.List;

/**
 * SKU一级实体类
 */
public class Sku {
	/**
	 * One SKU dimension name with its selectable values.
	 */
	public String unit_name;  		//unitName 服务器					
	public List<ShopAttr> unit_list;	//unitList	服务器
}
