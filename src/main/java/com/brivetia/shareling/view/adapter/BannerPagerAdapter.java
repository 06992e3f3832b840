/*
 * Shows ring banner images in the base adapter, supplying each RingBanner's url as the image
 * address.
 */
package com.brivetia.shareling.view.adapter;

import android.content.Context;

import com.brivetia.shareling.bean.mine.RingBanner;

import java.util.List;

/**
 * 铃音详情的轮播图片
 */
public class BannerPagerAdapter extends UrlImageAdapter<RingBanner> {

	public BannerPagerAdapter(Context context, List<RingBanner> images) {
		super(context, images);
	}

	@Override
	protected String urlOf(RingBanner item) {
		return item.url;
	}
}
