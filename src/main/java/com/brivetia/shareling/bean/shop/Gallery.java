package com.brivetia.shareling.bean.shop;

/**
 * 用于展示的图片实体类
 */
public class Gallery{
    /**
     * Image row that can belong to a goods item or a shop; flag separates banner images from
     * gallery images.
     */
    public int id;			//主键
    public int good_id;		//商品id
    public int shop_id;
    public String img_src;		//图片路径
    public boolean flag;		//是否是banner图
}
