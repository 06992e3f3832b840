/*
 * Runs the pull-down refresh of the order list: it goes back to page 1 and requests it so that the
 * response replaces the list.
 */
package com.brivetia.shareling.view.activity.order;

import com.brivetia.shareling.view.widget.PullToRefreshView;

/**
 * description:
 * [订单列表]界面
 * 头部刷新处理器
 */
class RefreshHeaderTask implements Runnable {

	/**
	 * 指代订单列表界面
	 */
	final OrderListActivity activity;
	/**
	 * 下拉刷新实体类
	 */
	private final PullToRefreshView refreshView;

	/**
	 * @param activity 订单列表界面
	 * @param refreshView 下拉刷新实体类
	 */
	RefreshHeaderTask(OrderListActivity activity, PullToRefreshView refreshView) {
		this.activity = activity;
		this.refreshView = refreshView;
	}

	/**
	 * 顶部刷新时的处理: 当前请求页重新设置为1
	 */
	@Override
	public void run() {
		activity.pageIndex = 1;
		// With isRefreshing true, OrderListHandler replaces orders instead of appending.
		activity.isRefreshing = true;
		activity.loadOrders();
		// The header closes once the request is sent, before the response is handled.
		refreshView.onHeaderRefreshComplete();
	}
}
