package com.brivetia.shareling.view.fragment.ring;

import android.content.Context;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.MerchantCache;
import com.brivetia.shareling.bean.base.ReturnListInfo;
import com.brivetia.shareling.bean.mine.MerchantInfo;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.io.ObjectStore;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

import java.util.ArrayList;

/**
 * Response handler for the schedule merchant grid; it follows the same rules as the local one but
 * stores its results in ScheduleFragment.
 */
class ScheduleMerchantHandler extends
		JsonGsonResponseHandlerWithNotify<ReturnListInfo<MerchantInfo>> {
	final ScheduleFragment fragment;

	ScheduleMerchantHandler(ScheduleFragment fragment, Context context, boolean showDialog,
			boolean showResultMessage) {
		super(context, showDialog, showResultMessage);
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(ReturnListInfo<MerchantInfo> arg0) {
		fragment.requestSucceeded = true;
		ArrayList<MerchantInfo> merchantsGet;
		// A refresh replaces the list with the server data, or an empty list when it has none;
		// loading more appends only non-empty pages.
		if(fragment.isRefresh){
			fragment.merchants = arg0.data != null ? (ArrayList<MerchantInfo>) arg0.data : new ArrayList<MerchantInfo>();
		}else{
			merchantsGet = (ArrayList<MerchantInfo>) arg0.data;
			if(merchantsGet != null && merchantsGet.size() > 0){
				fragment.merchants.addAll(merchantsGet);
			}else{
				// An empty page while loading more is treated as the end of the list, and the grid
				// is left untouched.
				if(fragment.loadingMore && fragment.merchants != null && fragment.merchants.size() > 0){
					ToastUtil.show(fragment.getActivity(), fragment.getResources().getString(R.string.end));
				}
				return;
			}
		}
		fragment.adapter.update(fragment.merchants, fragment.page);
		fragment.refreshGrid.onRefreshComplete();
	}

	@Override
	public void onFailure(Throwable arg0) {
		super.onFailure(arg0);
		
		fragment.requestSucceeded = false;
		// A failed pull-up gives its page back, so the next pull-up asks for it again.
		if(!fragment.isRefresh && fragment.loadingMore){
			fragment.page--;
		}
		// fall back to the cached merchants when nothing is shown yet
		if(fragment.merchants.size() == 0){
			MerchantCache cachedata = (MerchantCache) ObjectStore.loadObject(PathConfig.SCHEDULE_MERCHANT_CACHE);
			if(cachedata != null){
				fragment.merchants = cachedata.getCache();
				if(fragment.merchants != null){
					// Page -1 marks cached data for the adapter.
					fragment.adapter.update(fragment.merchants, -1);
				}
			}
		}
		
		fragment.refreshGrid.onRefreshComplete();
	}

	
	@Override
	public void onFinish() {
		super.onFinish();
		
		fragment.updateEmptyView();
		fragment.refreshGrid.onRefreshComplete();
	}
}
