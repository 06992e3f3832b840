/*
 * Opens the detail screen for a tapped row of the order list and passes that order's shop ID and
 * order number as intent extras.
 */
package com.brivetia.shareling.view.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivetia.shareling.bean.shop.OrderList;
import com.brivetia.shareling.util.ActivityNavigator;

/**
 * description:
 * [订单列表]界面
 * item条目的点击事件监听器
 */
class OrderItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * 指代并链接订单列表界面
	 * 用于访问其中变量,以及实现界面跳转
	 */
	final OrderListActivity activity;

	/**
	 * @param activity
	 */
	OrderItemClickListener(OrderListActivity activity) {
		this.activity = activity;
	}

	/**
	 * 列表条目点击事件监听
	 * @param adapterView
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent();
		// position is used directly as an index into activity.orders, so that list must match what
		// the adapter displays.
		intent.putExtra("shop_id", activity.orders.get(position).shop_id);
		intent.putExtra("order_no", activity.orders.get(position).order_no);
		// An order whose type is true opens EntityOrderDelActivity; any other order opens
		// VmOrderDelActivity.
		if (activity.orders.get(position).type) {
			intent.setClass(activity, EntityOrderDelActivity.class);
		} else {
			intent.setClass(activity, VmOrderDelActivity.class);
		}
		ActivityNavigator.startActivity(activity, intent, false, false);
	}
}
