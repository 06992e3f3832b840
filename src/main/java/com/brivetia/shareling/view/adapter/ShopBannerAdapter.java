/*
 * Shows product gallery images in the base adapter, supplying each item's img_src as the image
 * address.
 */
package com.brivetia.shareling.view.adapter;

import android.content.Context;

import com.brivetia.shareling.bean.shop.Gallery;

import java.util.List;

/**
 * 商品详情的轮播图片
 */
public class ShopBannerAdapter extends UrlImageAdapter<Gallery> {

	public ShopBannerAdapter(Context context, List<Gallery> images) {
		super(context, images);
	}

	@Override
	protected String urlOf(Gallery item) {
		return item.img_src;
	}
}
