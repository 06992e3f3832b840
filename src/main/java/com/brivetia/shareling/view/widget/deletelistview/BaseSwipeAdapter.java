/*
 * Final getView creates rows through generateView or, for a recycled row, closes its SwipeLayout
 * so an open menu does not carry over to another item, then fills both kinds through fillValues.
 */
package com.brivetia.shareling.view.widget.deletelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 行可以侧滑出菜单的列表适配器: 复用的行先收起菜单再填充数据
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/** 行中SwipeLayout的id */
	public abstract int getSwipeLayoutResourceId(int position);

	/** 新建一行 */
	public abstract View generateView(int position, ViewGroup parent);

	/** 填充一行的数据 */
	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		} else {
			((SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position))).close();
		}
		fillValues(position, v);
		return v;
	}
}
