/*
 * Lists the user's favorites in a paged XListView backed by FavoritesAdapter and a shared
 * MyFavoritesList. loadFavorites requests one page using pageIndex and pageSize, and
 * FavoritesLoadHandler processes the reply. Pull-to-refresh resets pageIndex to 1, and load-more
 * increments it; isRefreshing tells the two apart. Tapping an item opens RingDelActivity for that
 * ring, and a long press is handled by FavoriteLongClickListener.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.MyFavoritesList;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.activity.BaseActivity;
import com.brivetia.shareling.view.activity.merchant.RingDelActivity;
import com.brivetia.shareling.view.adapter.FavoritesAdapter;
import com.brivetia.shareling.view.widget.deletelistview.XListView;
import com.brivetia.shareling.view.widget.dialog.DialogAnimation;
import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;

import java.util.HashMap;

/**
 * 我的收藏
 * 
 */
public class FabActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	FavoritesAdapter adapter;
	XListView listView;
	TextView emptyView;

	/**
	 * Set before every load: true for the first page or a pull-refresh, false for load-more.
	 */
	boolean isRefreshing = true;
	/**
	 * One-based page number, so the first request asks for page 1.
	 */
	private int pageIndex = 1; // 页索引 初始为1
	int pageSize = 10; // 每页10条数据 初始为10

	MyFavoritesList favorites = new MyFavoritesList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fab);
		initViews();
		// The first page loads right after the adapter is attached.
		loadFavorites();
	}

	/**
	 * 加载我的收藏数据
	 */
	private void loadFavorites() {
		// Without a session user, an empty sid is sent.
		SoapClient client = new SoapClient(new FavoritesLoadHandler(this,
				this,
				true,
				false));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication
				.getInstance().getUserInfo().sid);
		params.put("page", pageIndex);
		params.put("pageSize", pageSize);
		client.request("https://android.service.example/app/webservices/favorites?wsdl",
				"http://ws.mobile.service.example/", "myfavorites", params);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleHelper.setTitle(getString(R.string.fab_title));
		listView = (XListView) findViewById(R.id.ptrv_refresh);
		emptyView = (TextView) findViewById(R.id.tv_nodata);

		// Both pull-to-refresh and load-more are enabled, and each is routed to RefreshListener.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		adapter = new FavoritesAdapter(this, favorites);
		listView.setAdapter(adapter);
		listView.setXListViewListener(new RefreshListener());
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(new FavoriteLongClickListener(this));
	}

	/**
	 * 弹出删除确认对话框
	 */
	public void showDeleteDialog(final int position) {
		// The list position is handed to FavoriteDeleteClickListener, which runs when "删除" is
		// pressed.
		DialogAnimation effects = DialogAnimation.Shake;
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder
				.withDividerColor("#00000000")
				.withMessage("亲,真的要删除吗?")
				.withMessageColor("#524d4f")
				.isCancelableOnTouchOutside(true)
				.withDuration(700)
				.withEffect(effects)
				.withButton1Text("删除")
				.withButton2Text("取消")
				.isCancelableOnTouchOutside(false)
				.setButton1Click(new FavoriteDeleteClickListener(this,
						dialogBuilder, position))
				.setButton2Click(new DismissDialogListener(this, dialogBuilder))
				.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is position - 1, so list position 1 opens the first favorite and
		// position getCount() opens the last one.
		if (position <= adapter.getCount()) {
			Intent intent = new Intent(this, RingDelActivity.class);
			intent.putExtra("RingID", adapter.getFavorite(position - 1).ringID);
			ActivityNavigator.startActivity(this, intent, false, false);
		}
	}
	
	/**
	 * 滑动控件监视
	 * 
	 */
private class RefreshListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// A refresh starts over at page 1.
			pageIndex = 1;
			isRefreshing = true;
			loadFavorites();
		}

		@Override
		public void onLoadMore() {
			// Each load-more asks for the next page, so the first load-more requests page 2.
			pageIndex += 1;
			isRefreshing = false;
			loadFavorites();
		}

	}
}
