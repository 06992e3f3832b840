/*
 * Turns a ScheduleFragment's pull gestures into merchant loads. Each gesture sets page and the
 * isRefresh and loadingMore flags that ScheduleMerchantHandler reads, then calls loadMerchants.
 */
package com.brivetia.shareling.view.fragment.ring;

import android.widget.GridView;

import com.luo.gridview.lib.PullToRefreshBase;

class ScheduleRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {
	final ScheduleFragment fragment; 
	
	ScheduleRefreshListener(ScheduleFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// A pull-down restarts from page 1 and sets isRefresh, so the handler replaces the list
		// instead of appending to it.
		fragment.page = 1;
		fragment.isRefresh = true;
		fragment.loadMerchants();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// The page advances before the request; ScheduleMerchantHandler rolls it back if the
		// request fails.
		fragment.page++;
		fragment.isRefresh = false;
		fragment.loadingMore = true;
		fragment.loadMerchants();
	}
}
