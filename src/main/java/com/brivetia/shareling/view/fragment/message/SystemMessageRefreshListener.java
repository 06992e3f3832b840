package com.brivetia.shareling.view.fragment.message;

import android.widget.ListView;

import com.luo.gridview.lib.PullToRefreshBase;

class SystemMessageRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final SystemMessageFragment fragment;

    SystemMessageRefreshListener(SystemMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.fragment.loadingMore = false;
		this.fragment.loadPage(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.fragment.loadingMore = true;
		// Asks for the page after the last one loaded, which advances when it arrives; a pull-down
		// reloads page 0 without resetting this counter.
		int nextPage = this.fragment.page + 1;
		this.fragment.loadPage(nextPage);
	}
}
