/*
 * Applies a page of favorites from the server to state it shares with FabActivity: the favorites
 * object, list view, adapter and empty view. The activity's isRefreshing flag chooses between
 * replacing the list and appending to it. onStart ends the list view's pending refresh or
 * load-more indicator. onSuccess then updates the data and hands the whole favorites object back
 * to the adapter.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;
import android.view.View;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.MyFavoritesInfo;
import com.brivetia.shareling.bean.MyFavoritesList;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

import java.util.ArrayList;

/**
 * Loads favorites; isRefreshing true means a first load or refresh that replaces the list, false means
 * a next page that is appended.
 */
class FavoritesLoadHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<MyFavoritesList>> {
	final FabActivity activity;

	FavoritesLoadHandler(FabActivity activity, Context context, boolean showLoadingDialog, boolean showFaultDialog) {
        super(context, showLoadingDialog, showFaultDialog);
        this.activity = activity;
    }

    @Override
	public void onSuccess(ReturnObjectInfo<MyFavoritesList> returnObjectInfo) {
		if (handleReturnInfo(activity, returnObjectInfo, true)) {
			// ServerDate is copied on every accepted reply, for refreshes and next pages alike.
			activity.favorites.ServerDate = returnObjectInfo.data.ServerDate;
			if (activity.isRefreshing) {
				activity.favorites.ringList = (ArrayList<MyFavoritesInfo>) returnObjectInfo.data.ringList;
				// More pages are allowed only after a full page. With pageSize 20, a reply of 20
				// items enables pull-to-load, while 7 items or a null list disables it.
				activity.listView.setPullLoadEnable(activity.favorites.ringList != null && activity.favorites.ringList.size() >= activity.pageSize);
			} else {
				ArrayList<MyFavoritesInfo> myFavoritesInfos = (ArrayList<MyFavoritesInfo>) returnObjectInfo.data.ringList;
				if (myFavoritesInfos != null && myFavoritesInfos.size() > 0) {
					activity.favorites.ringList.addAll(myFavoritesInfos);
					activity.listView.stopLoadMore();
				} else {
					ToastUtil.show(activity, activity.getResources().getString(R.string.end));
					activity.listView.setPullLoadEnable(false);
					// An empty next page returns before the adapter and empty view are touched, so
					// the shown list stays as it was.
					return;
				}
			}
			activity.adapter.setFavorites(activity.favorites);
			if (activity.favorites == null || activity.favorites.ringList == null || activity.favorites.ringList.size() <= 0) {
				activity.emptyView.setVisibility(View.VISIBLE);
			} else {
				activity.emptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (activity.isRefreshing) {
			activity.listView.stopRefresh();
		} else {
			activity.listView.stopLoadMore();
		}
	}
}
