/*
 * Shows a list of strings in a full-screen popup over a dimmed background and hands item taps to
 * the caller. The constructor builds the whole popup once, and show and dismiss only toggle it. A
 * tap on the background layout closes it through onClick. Item clicks go straight to the listener
 * passed in, so closing the popup after a pick is left to that listener or to a call to dismiss.
 */
package com.brivetia.shareling.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.util.toast.ViewFinder;

public class ListPickerDialog implements View.OnClickListener {

	private Context context;
	public String[] items;// 要显示的item String[]类型
	private LinearLayout bgLayout;// 背景透明淡灰色的layout
	private View popupView;// PopupWindow填充的View
	private PopupWindow popupWindow;
	private ListView listView;// 显示items的ListView
	private SelectAdapter adapter;

	/**
	 * 选择框构造函数
	 * @param context
	 * @param items 要显示的item
	 * @param itemClick 条目点击监听
	 */
	@SuppressLint("InflateParams")
	public ListPickerDialog(Context context, String[] items,
							AdapterView.OnItemClickListener itemClick) {
		this.context = context;
        this.items = items;

        popupView = View.inflate(context, R.layout.widget_popselect, null);
        // Match-parent on both axes lets the background layout cover the whole window, so taps
        // outside the list land on it and close the popup.
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.ZoomAnimation);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 获取自定义布局文件的视图
		bgLayout = (LinearLayout) popupView.findViewById(R.id.pop_bg);
		// 设置背景监听
		bgLayout.setOnClickListener(this);

		// 控制淡灰色背景的透明度
		bgLayout.getBackground().setAlpha(123);

		// The adapter keeps its own reference to the array, so assigning a new array to the public
		// items field later does not change what the list shows.
		adapter = new SelectAdapter(items);

		listView = (ListView) popupView.findViewById(R.id.lv_popupselect);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClick);
	}

	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pop_bg:
				dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * 隐藏选择框
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 显示选择框
	 * @param parent 以此View为父布局
	 */
	public void show(View parent) {
		if (popupWindow != null) {
			// Centred on the window of the given view, with the y position offset by 40 px.
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 40);
		}
	}

	/**
	 * 是否显示
	 */
	public boolean isShowing() {
		return (popupWindow != null && popupWindow.isShowing());
	}

	private class SelectAdapter extends BaseAdapter {

		private String[] items;

		public SelectAdapter(String[] items) {
			super();
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null array gives a count of zero, so getView is never asked for a row in that
			// case.
			return items == null ? 0 : items.length;
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and a new row is inflated only when the list passes none to
			// reuse.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.pop_list_item, null);
			}
			TextView textView = ViewFinder.findViewCached(
					convertView, R.id.txt);
			textView.setText(items[position]);
			return convertView;
		}
	}
}
