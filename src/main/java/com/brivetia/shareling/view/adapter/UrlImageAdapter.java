/*
 * Base list adapter for image carousels. It holds the item list, the shared ImageLoader and one
 * set of display options. getView reuses or inflates an image_item row, stretches its ImageView,
 * and asks the loader to fetch the address that the subclass returns from urlOf. Subclasses supply
 * only urlOf.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivetia.shareling.R;
import com.brivetia.shareling.util.toast.ViewFinder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 详情页的轮播图片: 子类给出每项图片的地址
 */
public abstract class UrlImageAdapter<T> extends BaseAdapter {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	private List<T> images;

	/**
	 * Package-private, so subclasses have to live in this package to call it.
	 */
	UrlImageAdapter(Context context, List<T> images) {
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
		this.images = images;
		// ic_launcher stands in for an empty address or a failed load. Images are cached in memory
		// and on disk, and RGB_565 stores 2 bytes per pixel with no alpha.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null list reports 0 items, so getItem and getView are not called for it.
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// The lint warning is suppressed because the row is inflated with no parent root.
			convertView = inflater.inflate(R.layout.image_item, null);
		}
		ImageView iv = ViewFinder.findViewCached(convertView, R.id.iv_img);
		iv.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// displayImage loads in the background, so a recycled row may briefly show its previous
		// image.
		imageLoader.displayImage(urlOf(images.get(position)), iv, options);
		return convertView;
	}

	protected abstract String urlOf(T item);
}
