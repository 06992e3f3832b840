package com.brivetia.shareling.bean;

/**
 * [我收藏的话费]
 */
public class MyFavoritesInfo {
	/**
	 * Price is a float here, while the similar beans use double.
	 */
	public int ringID;
	public String slogan;
	public String name;
	public float price;
	public String icon;
	public String date;
	/**
	 * state 状态(0正常 1已下架 2已删除)
	 */
	public int state;
}
