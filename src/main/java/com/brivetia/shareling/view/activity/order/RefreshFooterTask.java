/*
 * Runs the load-more step of the order list: it moves to the next page, marks the request as an
 * append and starts it.
 */
package com.brivetia.shareling.view.activity.order;

import com.brivetia.shareling.view.widget.PullToRefreshView;

/**
 * description:
 * [订单列表]界面
 * 尾部刷新处理器
 */
class RefreshFooterTask implements Runnable {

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
	RefreshFooterTask(OrderListActivity activity, PullToRefreshView refreshView) {
		this.activity = activity;
		this.refreshView = refreshView;
	}

	/**
	 * 底部加载更多时的处理: 当前请求页+1
	 */
	@Override
	public void run() {
		activity.pageIndex++;
		// With isRefreshing false, OrderListHandler appends the page instead of replacing the
		// list.
		activity.isRefreshing = false;
		activity.isLoadingMore= true;
		activity.loadOrders();
		// The footer is released as soon as the request starts, not when its response arrives.
		refreshView.onFooterRefreshComplete();
	}
}
