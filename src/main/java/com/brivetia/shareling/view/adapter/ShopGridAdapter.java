/*
 * Fills a product grid: each cell shows an image at a fixed computed height, a hot badge, the
 * slogan, the discount price, the struck-through original price, the sales count and a
 * free-postage label. The image height is computed once in the constructor from the screen width.
 * One layout params object holding that height is applied to every logo view. Cells are recycled,
 * so every visibility is set explicitly on each bind.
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
import java.util.LinkedList;

/**
 * 商城商品GridView适配器
 *
 */
public class ShopGridAdapter extends BaseShareAdapter {
    private LayoutInflater inflater;
    private LinkedList<ShopList> shops;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    private Activity activity;
    /**
     * Height in pixels of each product image, computed from the display width.
     */
    private int itemHeight;
    private FrameLayout.LayoutParams itemLayoutParams;

    public ShopGridAdapter(Activity activity, LinkedList<ShopList> shops, int itemHeight) {
        this.activity = activity;
        this.shops = shops;

        inflater = this.activity.getLayoutInflater();
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half of the screen width less a 30dp margin: if dp2px returns 90 on a 1080-pixel-wide
        // screen, each image is (1080 - 90) / 2 = 495 pixels tall.
        this.itemHeight = (dm.widthPixels - DensityUtil.dp2px(this.activity, 30.0F)) / 2;
        // Full cell width and the computed height; this one instance is shared by every logo view.
        itemLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.itemHeight);
    }

    public void refresh(ArrayList<ShopList> shops, int itemHeight) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shops == null ? 0 : shops.size();
    }

    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.shops_gridview_item, null);
        }
        ImageView logo = ViewFinder.findViewCached(view, R.id.iv_logo);
        ImageView newLogo = ViewFinder.findViewCached(view, R.id.iv_new_logo);
        TextView intro = ViewFinder.findViewCached(view, R.id.tv_intro);
        TextView price = ViewFinder.findViewCached(view, R.id.tv_price);
        TextView oldPrice = ViewFinder.findViewCached(view, R.id.tv_old_price);
        TextView soldCount = ViewFinder.findViewCached(view, R.id.tv_sold_count);
        TextView mailFlag = ViewFinder.findViewCached(view, R.id.tv_exe_from_postage);

        logo.setLayoutParams(itemLayoutParams);

        ShopList shopInfo = shops.get(position);
        // hot_flag drives the badge view; both branches set visibility so a recycled cell does not
        // keep the previous product's badge.
        if (shopInfo.hot_flag) {
            newLogo.setVisibility(View.VISIBLE);
        } else {
            newLogo.setVisibility(View.GONE);
        }

        imageLoader.displayImage(shopInfo.img_src, logo, displayOptions);

        intro.setText(shopInfo.slogan);
        // Prices are appended after the yuan sign in their default string form, without rounding
        // or padding.
        price.setText("￥" + shopInfo.discount_price);
        oldPrice.setText("￥" + shopInfo.original_price);
        // setFlags replaces the paint's whole flag set with strike-through alone, so any other
        // flags on this TextView's paint are cleared.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        soldCount.setText("已售" + shopInfo.sales);

        // The free-postage label follows mail_flag and is set on every bind for the same recycling
        // reason as the badge.
        if (shopInfo.mail_flag) {
            mailFlag.setVisibility(View.VISIBLE);
        } else {
            mailFlag.setVisibility(View.GONE);
        }

        return view;
    }

}
