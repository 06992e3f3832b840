/*
 * Shows the user's orders in a paged list with pull-down refresh and pull-up load more. loadOrders
 * requests pageSize orders for pageIndex. OrderListHandler then replaces or extends orders,
 * depending on isRefreshing, and pushes the list to the adapter. RefreshHeaderTask and
 * RefreshFooterTask are each posted after a one-second delay and set the page and flags before
 * calling loadOrders. OrderItemClickListener reads orders by row position.
 */
package com.brivetia.shareling.view.activity.order;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.shop.OrderList;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.activity.BaseActivity;
import com.brivetia.shareling.view.adapter.OrderAdapter;
import com.brivetia.shareling.view.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * description:
 * [订单列表]界面
 */
public class OrderListActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,
	PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * 下拉刷新listview实体
	 */
	private PullToRefreshView refreshView;

	/**
	 * 订单列表控件
	 */
	private ListView listView;

	/**
	 * 是否刷新标记
	 */
	boolean isRefreshing = true;

	/**
	 * 是否是加载更多
	 */
	boolean isLoadingMore;

	/**
	 * 每页条数
	 */
	private int pageSize = 10;

	/**
	 * 当前页码
	 */
	int pageIndex = 1;

	/**
	 * 无数据时提示文字显示
	 */
	TextView emptyView;

	/**
	 * 订单列表
	 */
	ArrayList<OrderList> orders;

	/**
	 * 订单适配器
	 */
	OrderAdapter adapter;

	/**
	 * initView must run before loadOrders so that orders and adapter exist when the handler
	 * applies the response; isRefreshing starts true, so this first page replaces the list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initView();
		loadOrders();
	}

	/**
	 * 订单列表界面初始化
	 */
	public void initView() {
		titleHelper.setTitle(getString(R.string.order_list));
		refreshView = (PullToRefreshView) findViewById(R.id.ptrv_refresh);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		listView = (ListView) findViewById(R.id.listview);
		emptyView = (TextView) findViewById(R.id.tv_nodata);
		// Starts empty; the handler may later replace this reference and then hands the new list
		// to the adapter through setOrders.
		orders = new ArrayList<>();
		adapter = new OrderAdapter(this, orders);
		listView.setAdapter(adapter);
		// Tapping a row opens the matching detail screen.
		listView.setOnItemClickListener(new OrderItemClickListener(this));
	}


	/**
	 * 加载产品订单
	 */
	final void loadOrders() {
		SoapClient client = new SoapClient(new OrderListHandler(this,
				this, true, false));
		HashMap<String, Object> params = new HashMap<>();
		// Pages start at 1: pageIndex is 1 after a refresh and 2 after the first load more.
		params.put("page", pageIndex);
		params.put("pageSize", pageSize);
		params.put("sid", MyApplication.getInstance().getUserInfo() == null ? ""
				: MyApplication.getInstance().getUserInfo().sid);
		params.put("imei", MyApplication.getInstance().getImei());
		client.request("https://android.service.example/service/webservices/good?wsdl",
				"http://ws.mobile.vendor.example/", "getOrder", params);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After one second, RefreshFooterTask advances the page and loads it.
		view.postDelayed(new RefreshFooterTask(this, view), 1000);
	}

	/**
	 * 重置加载更多标记
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// With the flag cleared, an empty load-more response that arrives after the pause shows no
		// end-of-list toast.
		isLoadingMore = false;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After one second, RefreshHeaderTask reloads page 1.
		view.postDelayed(new RefreshHeaderTask(this, view), 1000);
	}
}
