/*
 * Lists shop categories, each row showing only the category name. setCategories replaces the list
 * and refreshes; a null list shows as empty, while getItem and getView expect a position inside
 * the current list.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.shop.ShopCategory;
import com.brivetia.shareling.util.toast.ViewFinder;

import java.util.ArrayList;

public class ShopCategoryAdapter extends BaseShareAdapter {
    private ArrayList<ShopCategory> categories;
    private Context context;

    public ShopCategoryAdapter(Context context, ArrayList<ShopCategory> categories) {
        this.context = context;
        this.categories = categories;
    }
    
    public void setCategories(ArrayList<ShopCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        if (view == null) {
            // A fresh row is inflated only when no recycled view is passed; recycled rows just
            // receive the new name.
            view = View.inflate(context, R.layout.item_shop_category, null);
        }
        ShopCategory category = categories.get(position);
        ((TextView) ViewFinder.findViewCached(view, R.id.tv_name)).setText(category.name);

        return view;
    }

}
