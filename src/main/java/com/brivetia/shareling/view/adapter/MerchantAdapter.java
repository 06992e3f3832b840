/*
 * Shows merchant tasks in a three-column grid with a logo, the name with its type, and the reward
 * price. It also saves the first page of each list to a local file. refresh swaps the list and
 * page and redraws. Unless page is -1, it then hands the list to cacheData. cacheData writes only
 * for page 1 and picks the file by the type given to the constructor.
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

public class MerchantAdapter extends MyBaseAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One MerchantCache instance is filled by setCache and saved on each page-1 write.
	 */
	private MerchantCache cache = new MerchantCache();
	private Activity mcontext;
	private ArrayList<MerchantInfo> mlists;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private LinearLayout.LayoutParams layout_params;
	private int page;
	private int item_width;
	private int mType;
	private static final int TYPE_LOCAL = 0;
	private static final int TYPE_SCHDULE = 1;

	public MerchantAdapter(Activity context, ArrayList<MerchantInfo> lists, int type, int page) {
		this.mcontext = context;
		this.mlists = lists;
		this.mType = type;
		this.page = page;
		inflater = mcontext.getLayoutInflater();

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		DisplayMetrics outMetrics = new DisplayMetrics();
		context.getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int screenWidth = outMetrics.widthPixels;
		// Example: on a 1080 px screen where 40 dp converts to 120 px, each cell is (1080 - 120) /
		// 3 = 320 px tall.
		item_width = (screenWidth - DensityUtil.dp2px(mcontext, 40)) / 3;
		layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, item_width);
	}

	public void refresh(ArrayList<MerchantInfo> lists, int page) {
		this.mlists = lists;
		this.page = page;
		this.notifyDataSetChanged();
		
		// Example with type 0: refresh(list, 1) saves to /model/local.txt, refresh(list, 2) only
		// redraws, and refresh(list, -1) skips cacheData entirely.
		if (page != -1) {
			cacheData(mlists);
		}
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.merchant_gridview_item, null);
			holder = new ViewHolder();
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv_logo.setLayoutParams(layout_params);
		MerchantInfo info = mlists.get(position);
		// Task type 0 always shows the remote icon. Type 1 shows it only when flagLock is 0, and
		// otherwise shows the lock drawable.
		if (info.getTaskType() == 0) {
			// 普通任务
			imageLoader.displayImage(info.getIcon(), holder.iv_logo, options);
		} else if (info.getTaskType() == 1) {
			// 子等级任务
			if (info.getFlagLock() == 0) {
				// 开放
				imageLoader.displayImage(info.getIcon(), holder.iv_logo, options);
				if (info.getFlag() != 0) {
					info.getFlag();
				}
			} else {
				holder.iv_logo.setImageResource(R.drawable.lock);
			}
		}
		// Name and type are joined as name(type). The price sits between the same fixed text
		// fragments used in the favorites list.
		holder.tv_intro.setText(info.getName() + "(" + info.getType() + ")");
		holder.tv_price.setText("奖" + info.getPrice() + "元/次");
		return convertView;
	}

	class ViewHolder {
		ImageView iv_logo;
		TextView tv_intro;
		TextView tv_price;
	}

	public void cacheData(ArrayList<MerchantInfo> mlists) {
		// A null list is saved as an empty one, so the cache file is still written.
		if (mlists == null) {
			mlists = new ArrayList<MerchantInfo>();
		}
		if (page == 1) {
			// Types other than TYPE_LOCAL and TYPE_SCHDULE fall to default and write nothing.
			switch (mType) {
			case TYPE_LOCAL:
				cache.setCache(mlists);
				ObjectStore.saveObject(cache, "/model/local.txt");
				break;

			case TYPE_SCHDULE:
				cache.setCache(mlists);
				ObjectStore.saveObject(cache, "/model/schdule.txt");
				break;

			default:
				break;
			}
		}
	}
}
