/*
 * Shows merchants in a three-column grid of square logos with name, type and price, and can save
 * the list to a file. The mode field picks the file, MODE_LOCAL or MODE_SCHEDULE, and saveState
 * decides whether anything is written. update replaces the list, refreshes the grid and, unless
 * passed -1, calls cacheMerchants. cacheMerchants stores the list in the shared MerchantCache and
 * saves it through ObjectStore. The constructor stores its list without caching it.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.MerchantCache;
import com.brivetia.shareling.bean.mine.MerchantInfo;
import com.brivetia.shareling.util.DensityUtil;
import com.brivetia.shareling.util.io.ObjectStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MerchantGridAdapter extends BaseShareAdapter {
	private static final int MODE_LOCAL = 0;
	private static final int MODE_SCHEDULE = 1;
	private Activity activity;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ArrayList<MerchantInfo> merchants;
	private int itemSize;
	private LinearLayout.LayoutParams layoutParams;
	private int mode;
	/**
	 * One cache object is reused for every save, and its contents are replaced on each write.
	 */
	private MerchantCache merchantCache;
	/**
	 * 1 enables saving the cache file in cacheMerchants; other values skip it.
	 */
	private int saveState;

	public MerchantGridAdapter(Activity activity,
			ArrayList<MerchantInfo> merchants, int mode, int isSaving) {
		merchantCache = new MerchantCache();
		imageLoader = ImageLoader.getInstance();
		this.activity = activity;
		this.merchants = merchants;
		this.mode = mode;
		this.saveState = isSaving;
		inflater = this.activity.getLayoutInflater();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// The logo is square, with a side of the screen width minus DensityUtil.dp2px(activity,
		// 40) pixels, divided by three. For a 1080-pixel width and a 120-pixel result, (1080 -
		// 120) / 3 = 320.
		itemSize = (dm.widthPixels - DensityUtil.dp2px(this.activity, 40.0F)) / 3;
		layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
	}

	public void update(ArrayList<MerchantInfo> merchants, int isSaving) {
		this.merchants = merchants;
		// saveState is updated before cacheMerchants runs, so the value passed here decides
		// whether that call writes.
		this.saveState = isSaving;
		notifyDataSetChanged();
		// -1 skips cacheMerchants; other values call it, but it only writes to disk when saveState
		// is 1.
		if (isSaving != -1) {
			cacheMerchants(this.merchants);
		}
	}

	@Override
	public int getCount() {
		return merchants == null ? 0 : merchants.size();
	}

	@Override
	public Object getItem(int position) {
		return merchants.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MerchantViewHolder holder;
		if (null == convertView) {
			// Views are looked up once per inflated row and kept in its tag, so later binds skip
			// findViewById.
			convertView = inflater.inflate(R.layout.merchant_gridview_item,
					null);
			holder = new MerchantViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.intro = (TextView) convertView.findViewById(R.id.tv_intro);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (MerchantViewHolder) convertView.getTag();
		}
		holder.logo.setLayoutParams(layoutParams);
		MerchantInfo merchant = merchants.get(position);
		// Task type 0 always shows the icon. Task type 1 shows it only when getFlagLock returns 0
		// and otherwise shows the lock drawable.
		if (merchant.getTaskType() == 0) {
			imageLoader
					.displayImage(merchant.getIcon(), holder.logo, options);
		} else if (merchant.getTaskType() == 1) {
			if (merchant.getFlagLock() == 0) {
				imageLoader.displayImage(merchant.getIcon(), holder.logo,
						options);
				if (merchant.getFlag() != 0) {
					merchant.getFlag();
				}
			} else {
				holder.logo.setImageResource(R.drawable.lock);
			}
		}
		// Rendered as the name followed by the type in parentheses.
		holder.intro.setText(merchant.getName() + "(" + merchant.getType()
				+ ")");
		holder.price.setText("奖" + merchant.getPrice() + "元/次");
		return convertView;
	}

	class MerchantViewHolder {
		ImageView logo;
		TextView intro;
		TextView price;
	}

	public void cacheMerchants(ArrayList<MerchantInfo> merchants) {
		// A null list is saved as an empty one.
		if (null == merchants) {
			merchants = new ArrayList<MerchantInfo>();
		}
		if (saveState == 1) {
			switch (mode) {
			// Both modes store the same data and differ only in the file path; any other mode
			// writes nothing.
			case MODE_LOCAL:
				merchantCache.setCache(merchants);
				ObjectStore.saveObject(merchantCache, "/model/local.txt");
				break;
			case MODE_SCHEDULE:
				merchantCache.setCache(merchants);
				ObjectStore.saveObject(merchantCache, "/model/schdule.txt");
				break;
			default:
				break;
			}
		}
	}
}
