/*
 * Feeds a grid of selectable product attribute values, such as one sku's unit_list. Each cell's
 * selected and enabled states are drawn from that ShopAttr's isSelected and enable flags. Every
 * cell uses the same line count, fixed when the adapter is built: 2 if any value is longer than
 * seven characters, otherwise 1.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.shop.ShopAttr;
import com.brivetia.shareling.util.toast.ViewFinder;

import java.util.ArrayList;

public class ShopAttrAdapter extends BaseShareAdapter {
	private LayoutInflater inflater;
	private ArrayList<ShopAttr> attrs;
	private Activity activity;
	/**
	 * One line count is shared by all cells, which keeps cells the same height no matter which
	 * value is longest.
	 */
	private int lineCount = 1;
	
	public ShopAttrAdapter(Activity activity,
			ArrayList<ShopAttr> attrs) {
		super();
		this.activity = activity;
		this.attrs = attrs;
		this.inflater = this.activity.getLayoutInflater();
		// lineCount is computed only here, so a list passed to setAttrs keeps the line count
		// worked out for the constructor's list.
		for (ShopAttr attr : attrs) {
			// For example, a single value of eight characters sets two lines for every cell.
			if(attr.unit_value.length()>7){
				lineCount = 2;
			}
		}
	}

	public void setAttrs(ArrayList<ShopAttr> attrs) {
		this.attrs = attrs;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return attrs == null ? 0 : attrs.size();
	}

	@Override
	public Object getItem(int position) {
		return attrs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			convertView = inflater.inflate(R.layout.shop_attr_item, null);
		}

		ShopAttr attr = attrs.get(position);
		TextView tv_attr = ViewFinder.findViewCached(convertView, R.id.attr_name);
		tv_attr.setLines(lineCount);
		tv_attr.setText(attr.unit_value);
		// Both states are set explicitly in each branch, because a recycled cell view still
		// carries the previous attribute's selected and enabled state.
		if(attr.isSelected){
			tv_attr.setSelected(true);
		}else{
			tv_attr.setSelected(false);
		}
		if(attr.enable){
			tv_attr.setEnabled(true);
		}else{
			tv_attr.setEnabled(false);
		}
		return convertView;
	}

}
