/*
 * Backs a grid of nearby rings: each cell shows a logo loaded through Universal Image Loader, the
 * name, the first coupon's content, a distance and a praise count with the praise button's state.
 * setRings replaces the list and sort type together and refreshes the grid. For any sort type
 * other than -1, it then passes the list to saveRingCache. saveRingCache writes to the object
 * store only when the stored sort type is 1, and it reuses the same AroundRingCache instance for
 * every save.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.AroundRingCache;
import com.brivetia.shareling.bean.around.AroundRing;
import com.brivetia.shareling.util.MoneyUtil;
import com.brivetia.shareling.util.io.ObjectStore;
import com.brivetia.shareling.util.toast.ViewFinder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 附近铃声GridView适配器
 *
 */
public class AroundRingAdapter extends BaseShareAdapter {
    private Activity activity;
    private ArrayList<AroundRing> rings;
    /**
     * Sort mode of the current list; setRings sets it before saveRingCache reads it, so only the
     * value 1 causes a write to the cache file.
     */
    private int sortType;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    private LayoutInflater inflater;
    private AroundRingCache ringCache = new AroundRingCache();

    public AroundRingAdapter(Activity activity, ArrayList<AroundRing> rings, int sortType) {
        this.activity = activity;
        this.rings = rings;
        this.sortType = sortType;

        inflater = this.activity.getLayoutInflater();
        // Shared by every cell: the launcher icon stands in for empty or failed image URLs, images
        // are cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of the
        // four of ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setRings(ArrayList<AroundRing> rings, int sortType) {
        this.rings = rings;
        this.sortType = sortType;
        notifyDataSetChanged();
        // this.sortType already equals the argument here, so only sortType 1 is actually written;
        // -1 just skips the call, and other values reach saveRingCache but are not stored.
        if (sortType != -1) {
            saveRingCache(this.rings);
        }
    }

    @Override
    public int getCount() {
        return rings == null ? 0 : rings.size();
    }

    @Override
    public Object getItem(int position) {
        return rings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.around_gridview_item, null);
        }

        // Cells are recycled, so every field below is set on each bind to overwrite the previous
        // ring's values.
        AroundRing ring = rings.get(position);

        TextView name = ViewFinder.findViewCached(view, R.id.tv_name);
        TextView content = ViewFinder.findViewCached(view, R.id.tv_content);
        ImageView logo = ViewFinder.findViewCached(view, R.id.iv_logo);
        TextView distance = ViewFinder.findViewCached(view, R.id.tv_distance);
        TextView praise = ViewFinder.findViewCached(view, R.id.tv_praise);
        TextView praiseBtn = ViewFinder.findViewCached(view, R.id.btn_praise);

        imageLoader.displayImage(ring.imgsrc, logo, displayOptions);
        name.setText(ring.name);
        // Only the first coupon is shown, so each ring needs at least one; an empty coupons list
        // throws IndexOutOfBoundsException.
        content.setText(ring.coupons.get(0).content);
        // km is treated as metres: 850 shows as "850m", while 1000 or more is divided by 1000
        // through MoneyUtil.divide with 2 as its last argument and gets a "km" suffix.
        if (ring.km >= 1000) {
            distance.setText(MoneyUtil.divide(ring.km, 1000.0, 2) + "km");
        } else {
            distance.setText(ring.km + "m");
        }
        praise.setText(ring.good + "");
        // Flag 0 shows the unpraised background and 1 the praised one; any other value leaves the
        // background unchanged, which on a recycled cell is whatever the previous ring set.
        switch (ring.flag) {
        case 0: // 赞
            praiseBtn.setBackgroundResource(R.drawable.praise);
            break;
        case 1: // 已赞
            praiseBtn.setBackgroundResource(R.drawable.praise_checked);
            break;
        default:
            break;
        }
        return view;
    }

    /**
     * 存储本地缓存:附近铃声
     */
    public void saveRingCache(ArrayList<AroundRing> rings) {
        // A null list is replaced by an empty one, so when sortType is 1 an empty cache is written
        // rather than a null.
        if (rings == null) {
            rings = new ArrayList<AroundRing>();
        }
        // Only sort type 1 is written to the file.
        if (sortType == 1) {
            ringCache.setCache(rings);
            ObjectStore.saveObject(ringCache, "/model/around.txt");
        }

    }
}
