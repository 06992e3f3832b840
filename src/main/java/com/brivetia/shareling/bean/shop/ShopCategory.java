package com.brivetia.shareling.bean.shop;

/**
 *  store category
 */
public class ShopCategory{
    /**
     * sort is a String, so ordering by it compares text rather than numbers.
     */
    public int id;			//主键
    public String name;     //分类名称
    public String sort;		//分类排序
}
