package com.brivetia.shareling.view.fragment.ring;

import android.widget.GridView;

import com.luo.gridview.lib.PullToRefreshBase;

/**
 * Pull handlers for the local grid; a selects pull-down refresh, b selects load-more of the next
 * page.
 */
class LocalRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {
	final LocalFragment fragment;
	
	LocalRefreshListener(LocalFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onPullDownToRefresh( PullToRefreshBase<GridView> refreshView) {
		// A refresh restarts at page 1 and flags the handler to replace the list, not append to
		// it.
		fragment.page = 1;
		fragment.isRefresh = true;
		fragment.loadMerchants();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// The page is incremented before the request; LocalMerchantHandler gives it back if the
		// request fails.
		fragment.page++;
		fragment.isRefresh = false;
		fragment.loadingMore = true;
		fragment.loadMerchants();
	}
}
