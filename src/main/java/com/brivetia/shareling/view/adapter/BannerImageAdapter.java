/*
 * Shows merchant images in the base adapter, supplying each item's imgsrc as the image address.
 */
package com.brivetia.shareling.view.adapter;

import android.content.Context;

import com.brivetia.shareling.bean.around.Image;

import java.util.List;

/**
 * 周边商家详情的轮播图片
 */
public class BannerImageAdapter extends UrlImageAdapter<Image> {

	public BannerImageAdapter(Context context, List<Image> images) {
		super(context, images);
	}

	@Override
	protected String urlOf(Image item) {
		return item.imgsrc;
	}
}
