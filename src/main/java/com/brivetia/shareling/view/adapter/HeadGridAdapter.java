/*
 * Shows head images in a three-column grid and marks checked ones with an overlay. The constructor
 * works out one cell height from the screen width and shares it through a single layout-params
 * object. getView reuses rows through HeadViewHolder, sizes both image views to that height, shows
 * or hides the check mark from HeadInfo.isChecked, and loads imageUrl through ImageLoader.
 * setHeads swaps in a new list and refreshes the grid.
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
public class HeadGridAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<HeadInfo> heads;
    private int itemSize;
    private FrameLayout.LayoutParams itemParams;

    public HeadGridAdapter(Activity activity, List<HeadInfo> heads) {
        imageLoader = ImageLoader.getInstance();
        this.activity = activity;
        this.heads = heads;
        inflater = this.activity.getLayoutInflater();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // Cell height is the screen width minus DensityUtil.dp2px(activity, 4) pixels, divided by
        // three. For a 1080-pixel width and a 12-pixel result, (1080 - 12) / 3 = 356.
        itemSize = (dm.widthPixels - DensityUtil.dp2px(this.activity, 4.0F)) / 3;
        // The width fills the cell; only the height is fixed.
        itemParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemSize);
    }

    public void setHeads(List<HeadInfo> heads) {
        this.heads = heads;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no null check here, so heads must be non-null whenever the grid asks for a
        // count.
        return heads.size();
    }

    @Override
    public Object getItem(int position) {
        return getHead(position);
    }

    public HeadInfo getHead(int position) {
        return heads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        HeadViewHolder holder;
        // Views are looked up once per inflated row and kept in its tag, so later binds skip
        // findViewById.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.head_gridview_item, null);
            holder = new HeadViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.checkedMark = (ImageView) convertView.findViewById(R.id.iv_head_checked);
            convertView.setTag(holder);
        } else {
            holder = (HeadViewHolder) convertView.getTag();
        }
        // Both images get the same params, so the check mark covers the whole picture.
        holder.image.setLayoutParams(itemParams);
        holder.checkedMark.setLayoutParams(itemParams);
        HeadInfo head = heads.get(position);
        // Visibility is set in both branches because a recycled row may still carry the mark from
        // another head.
        if (head.isChecked) {
            holder.checkedMark.setVisibility(View.VISIBLE);
        } else {
            holder.checkedMark.setVisibility(View.GONE);
        }
        imageLoader.displayImage(head.imageUrl, holder.image, options);
        return convertView;
    }

    /**
     * Holds the two image views of one grid cell.
     */
    class HeadViewHolder {
        ImageView image;
        ImageView checkedMark;
    }
}
