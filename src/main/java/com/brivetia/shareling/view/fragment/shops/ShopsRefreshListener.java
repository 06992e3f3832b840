package com.brivetia.shareling.view.fragment.shops;

import android.widget.GridView;

import com.luo.gridview.lib.PullToRefreshBase;

/**
 * Pull handlers for the shop grid; both do nothing until the category popup exists.
 */
class ShopsRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {
	final ShopsFragmentNew fragment; 
	
	ShopsRefreshListener(ShopsFragmentNew fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onPullDownToRefresh( PullToRefreshBase<GridView> refreshView) {
		if(fragment.categoryPopup != null){
			// A refresh always requests page 1 but does not reset fragment.page.
			fragment.refreshing = true;
			fragment.loadGoods(fragment.categoryPopup.getSelectedId(),1);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if(fragment.categoryPopup != null){
			// The pre-increment stores the new page before the request; ShopListHandler gives it
			// back if the load fails.
			fragment.refreshing = false;
			fragment.loadGoods(fragment.categoryPopup.getSelectedId(),++fragment.page);
		}
	}
}
