/*
 * Fills a three-column grid of avatar images, each cell as tall as a third of the screen width,
 * with a check overlay on selected entries. The constructor measures the screen once. It builds
 * one shared layout-params object and one set of image-loader options, which every cell reuses.
 * refresh swaps the list and redraws.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.mine.HeadInfo;
import com.brivetia.shareling.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class HeadListAdapter extends BaseAdapter{
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Activity context;
	private List<HeadInfo> data;
	private LayoutInflater inflater;
	private FrameLayout.LayoutParams layout_params;
	private int item_width;
	
	public HeadListAdapter(Activity mcontext,List<HeadInfo> data) {
		this.context = mcontext;
		this.data = data;
		inflater = context.getLayoutInflater();
		
		// Empty or failing URLs show the launcher icon. RGB_565 stores two bytes per pixel instead
		// of four, which halves bitmap memory.
		options = new DisplayImageOptions.Builder()
                 .showImageForEmptyUri(R.drawable.ic_launcher)
                 .showImageOnFail(R.drawable.ic_launcher)
                 .cacheInMemory(true)
                 .cacheOnDisc(true)
                 .bitmapConfig(Bitmap.Config.RGB_565)
                 .build();
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		context.getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int screenWidth = outMetrics.widthPixels;
		// Example: on a 1080 px screen where 4 dp converts to 12 px, each item is (1080 - 12) / 3
		// = 356 px tall.
		item_width = (screenWidth - DensityUtil.dp2px(context, 4))/3;
		layout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, item_width);
	}
	
	public void refresh(List<HeadInfo> data){
		this.data =data;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The list must not be null here, since there is no empty fallback.
		return data.size();
	}

	@Override
	public HeadInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.head_gridview_item, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head); 
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_head_checked); 
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both images get the same params object, so the check overlay covers exactly the avatar's
		// area.
		holder.iv_head.setLayoutParams(layout_params);
		holder.iv_check.setLayoutParams(layout_params);
		
		HeadInfo headInfo = data.get(position);
		
		// Both branches set visibility because a reused cell keeps the state left by its previous
		// item.
		if(headInfo.isChecked){
			holder.iv_check.setVisibility(View.VISIBLE);
		}else{
			holder.iv_check.setVisibility(View.GONE);
		}
		imageLoader.displayImage(headInfo.imageUrl, holder.iv_head, options);
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv_head;//头像
		ImageView iv_check;//选择完成的标记
	}

}
