/*
 * Lists the friends the current user invited, fetched page by page from the friend web service
 * through SoapClient with InvitedListHandler. Pull-to-refresh resets to page 1 and load-more moves
 * to the next page, and isRefreshing records which of the two made the request. Load-more starts
 * disabled here, so only the first load and refresh run until it is enabled.
 */
package com.brivetia.shareling.view.activity.invite;

import android.os.Bundle;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.Invited;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.activity.BaseActivity;
import com.brivetia.shareling.view.adapter.InvitedAdapter;
import com.brivetia.shareling.view.widget.deletelistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的邀请
 */
public class MyInviteActivity extends BaseActivity {
	XListView listView;
	TextView noDataText;
	InvitedAdapter invitedAdapter;

	Invited invited;
	ArrayList<Invited.InvitedModel> invitedList = new ArrayList<Invited.InvitedModel>();
	boolean isRefreshing = true; // true 刷新第一页, false 加载下一页
	/**
	 * Starts at 1 and onLoadMore raises it before requesting, so the first load-more asks for page
	 * 2.
	 */
	private int pageIndex = 1; // 页索引 初始为1
	int pageSize = 10; // 每页10条数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinvite);
		titleHelper.setTitle("我的邀请");
		listView = (XListView) findViewById(R.id.ptrv_refresh);
		noDataText = (TextView) findViewById(R.id.tv_nodata);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		invitedAdapter = new InvitedAdapter(this, invitedList, -1);
		listView.setAdapter(invitedAdapter);
		listView.setXListViewListener(new RefreshListener());
		loadInvited();
	}

	/**
	 * 加载邀请的好友
	 */
	private void loadInvited() {
		SoapClient client = new SoapClient(new InvitedListHandler(this, this, true, false));
		HashMap<String, Object> params = new HashMap<String, Object>();
		// A logged-out user sends an empty sid instead of failing; while no session exists, each
		// getUserInfo call queries the DAO again.
		params.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);
		params.put("imei", MyApplication.getInstance().getImei());
		params.put("page", pageIndex);
		params.put("pageSize", pageSize);
		client.request("https://android.service.example/app/webservices/friend?wsdl", "http://ws.mobile.service.example/", "invitedList", params);
	}

	/**
	 * 下拉刷新, 上拉加载更多
	 */
	private class RefreshListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// Going back to page 1 also drops any pages reached by load-more.
			pageIndex = 1;
			isRefreshing = true;
			loadInvited();
		}

		@Override
		public void onLoadMore() {
			pageIndex += 1;
			isRefreshing = false;
			loadInvited();
		}
	}
}
