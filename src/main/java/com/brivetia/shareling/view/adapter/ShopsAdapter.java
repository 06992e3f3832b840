/*
 * Fills a two-column product grid, one cell per ShopList. Each cell shows an image, a slogan, the
 * current price, the struck-through old price, a sales count, and optional hot and free-postage
 * badges. The constructor measures the screen once to size every cell's image. getView applies
 * that shared size and the shared ImageLoader options to each cell. refresh swaps the backing list
 * and redraws, and getCount treats a null list as empty.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.shop.ShopList;
import com.brivetia.shareling.util.DensityUtil;
import com.brivetia.shareling.util.toast.ViewFinder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShopsAdapter extends MyBaseAdapter {
	private Activity mcontext;
	private ArrayList<ShopList> mlists;
	private LayoutInflater inflater;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * One LayoutParams object is shared by every cell's image: full cell width and a height of
	 * item_width.
	 */
	private FrameLayout.LayoutParams layout_params;
	private int item_width;

	public ShopsAdapter(Activity context, ArrayList<ShopList> lists,int page) {
		this.mcontext = context;
		this.mlists = lists;
		this.inflater = mcontext.getLayoutInflater();
		// Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
		// pixel instead of 4 for ARGB_8888. The launcher icon is shown for an empty URI or a
		// failed load.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空的时候显示的图片
				.showImageOnFail(R.drawable.ic_launcher) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build(); // 创建配置过得DisplayImageOption对象

		DisplayMetrics outMetrics = new DisplayMetrics();
		context.getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int screenWidth = outMetrics.widthPixels;

		// Screen width minus 30dp of margins, halved for two columns; for example, a 1080 px
		// screen where 30dp converts to 90 px gives (1080-90)/2 = 495 px.
		item_width = (screenWidth - DensityUtil.dp2px(mcontext, 30)) / 2;
		// Using the column width as the height makes each image roughly square.
		layout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, item_width);
	}
	
	public void refresh(ArrayList<ShopList> lists,int page){
		this.mlists = lists;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlists == null ? 0 : mlists.size();
	}

	@Override
	public Object getItem(int position) {
		return mlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shops_gridview_item, null);
			
		}
		ImageView iv_logo = ViewFinder.findViewCached(convertView, R.id.iv_logo);
		ImageView iv_new_logo = ViewFinder.findViewCached(convertView, R.id.iv_new_logo);
		TextView tv_intro = ViewFinder.findViewCached(convertView, R.id.tv_intro);
		TextView tv_price = ViewFinder.findViewCached(convertView, R.id.tv_price);
		TextView tv_old_price = ViewFinder.findViewCached(convertView, R.id.tv_old_price);
		TextView tv_sold_count = ViewFinder.findViewCached(convertView, R.id.tv_sold_count);
		TextView tv_exe_from_postage = ViewFinder.findViewCached(convertView, R.id.tv_exe_from_postage);
		// Reapplied on every bind, including recycled cells.
		iv_logo.setLayoutParams(layout_params);
		ShopList info = mlists.get(position);
		// Both badge checks set VISIBLE or GONE explicitly, so a recycled cell never keeps the
		// previous item's badge.
		if(info.hot_flag){
			iv_new_logo.setVisibility(View.VISIBLE);
		}else{
			iv_new_logo.setVisibility(View.GONE);
		}
		imageLoader.displayImage(info.img_src, iv_logo, options);
		tv_intro.setText(info.slogan);
		tv_price.setText("￥" +info.discount_price);
		tv_old_price.setText("￥" + info.original_price);
		// Draws the original price with a line through it.
		tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		tv_sold_count.setText("已售" + info.sales);
		if(info.mail_flag){
			tv_exe_from_postage.setVisibility(View.VISIBLE);
		}else{
			tv_exe_from_postage.setVisibility(View.GONE);
		}
		return convertView;
	}
}
