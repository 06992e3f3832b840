/*
 * Applies a getOrder page response to OrderListActivity. On refresh, the received list replaces
 * orders. Otherwise a non-empty page is appended, and an empty page returns early, showing the
 * end-of-list toast only during load more. After an update it passes orders to the adapter and
 * shows the empty view only when no orders remain.
 */
package com.brivetia.shareling.view.activity.order;

import android.content.Context;
import android.view.View;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.base.ReturnListInfo;
import com.brivetia.shareling.bean.shop.OrderList;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

import java.util.ArrayList;

/**
 * description:
 * [订单列表]数据解析器
 * @see {@link JsonGsonResponseHandlerWithNotify}
 */
class OrderListHandler extends JsonGsonResponseHandlerWithNotify<ReturnListInfo<OrderList>> {

	/**
	 * 链接订单列表界面
	 * @param activity
	 * @param context
	 * @param showProgressDialog
	 * @param showToast
	 */
	OrderListHandler(OrderListActivity activity, Context context,
					 boolean showProgressDialog, boolean showToast) {
		super(context, showProgressDialog, showToast);
		this.activity = activity;
	}

	/**
	 * 指代订单列表界面
	 */
	private final OrderListActivity activity;

	/**
	 * 请求结束时调用
	 */
	@Override
	public void onFinish() {
		super.onFinish();
	}

	/**
	 * 解析响应数据
	 *
	 * @param response 接口返回的数据
	 */
	@Override
	public void onSuccess(ReturnListInfo<OrderList> response) {
		if (handleReturnInfo(activity, response, true)) {
			if (activity.isRefreshing) {
				// This replaces the reference, so the adapter receives the new list through
				// setOrders below.
				activity.orders = (ArrayList<OrderList>) response.data;
			} else {
				ArrayList<OrderList> list = (ArrayList<OrderList>) response.data;
				if (list != null && list.size() > 0) {
					activity.orders.addAll(list);
				} else {
					if (activity.isLoadingMore) {
						ToastUtil.show(activity, activity.getResources().getString(R.string.end));
					}
					// Returning here leaves the adapter contents and the empty view unchanged.
					return;
				}
			}
			activity.adapter.setOrders(activity.orders);
			// Also covers a refresh that delivered null or an empty list, e.g. zero orders makes
			// the no-data text visible.
			if (activity.orders != null && activity.orders.size() > 0) {
				activity.emptyView.setVisibility(View.GONE);
			} else {
				activity.emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

}
