/*
 * Feeds a list of MainBanner entries to an adapter-backed view, showing one full-width image per
 * entry at half the screen width in height. The constructor reads the display metrics once, then
 * shares one layout-params object and one set of image options across every row. getView loads
 * each banner's bannerUrl through the shared ImageLoader and attaches a BannerClickListener, which
 * opens the screen that matches the banner's type.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.banner.MainBanner;
import com.brivetia.shareling.util.toast.ViewFinder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerAdapter extends BaseAdapter {
	final private int typeAd = 1;
	final private int typeShop = 2;
	final private int typeRing = 3;
	private ImageLoader imageLoader;
	/**
	 * Shared by all rows: the launcher icon stands in for an empty URI or a failed load, bitmaps
	 * are cached in memory and on disc, and RGB_565 uses half the bytes per pixel of ARGB_8888.
	 */
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	Activity activity;
	private List<MainBanner> banners;
	private LinearLayout.LayoutParams layoutParams;

	public BannerAdapter(Activity activity, List<MainBanner> banners) {
		imageLoader = ImageLoader.getInstance();
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.banners = banners;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Banner height is half the screen width, so a 1080-pixel-wide display gives
		// 540-pixel-tall banners.
		int width = dm.widthPixels;
		layoutParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, width / 2);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view can be attached before any banners arrive.
		return banners == null ? 0 : banners.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the MainBanner at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.image_item, null);
		}
		MainBanner banner = banners.get(position);
		ImageView iv = ViewFinder.findViewCached(convertView, R.id.iv_img);
		// The layout params are applied on every bind because convertView may be a recycled row.
		iv.setLayoutParams(layoutParams);
		imageLoader.displayImage(banner.bannerUrl, iv, options);
		// A new listener is created on each bind, so a recycled row opens the banner it now shows
		// and not the one it held before.
		iv.setOnClickListener(new BannerClickListener(this, banner));
		return convertView;
	}
}
