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
 * Response handler for the local merchant grid; it writes the result straight into the owning
 * LocalFragment's list, page and refresh flags.
 */
class LocalMerchantHandler extends JsonGsonResponseHandlerWithNotify<ReturnListInfo<MerchantInfo>> {
	final LocalFragment fragment;

	LocalMerchantHandler(LocalFragment fragment, Context context, boolean showDialog, boolean showResultMessage) {
		super(context, showDialog, showResultMessage);
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(ReturnListInfo<MerchantInfo> result) {
		fragment.requestSucceeded = true;
		ArrayList<MerchantInfo> merchantsGet;
		// A refresh replaces the whole list with the new page, so the old items are dropped; with
		// no data the list is left empty.
		if(fragment.isRefresh){
			fragment.merchants = result.data != null ? (ArrayList<MerchantInfo>) result.data : new ArrayList<MerchantInfo>();
		}else{
			merchantsGet = (ArrayList<MerchantInfo>) result.data;
			if(merchantsGet != null && merchantsGet.size() > 0){
				fragment.merchants.addAll(merchantsGet);
			}else{
				// An empty page while loading more means the end was reached; the toast shows only
				// when items are already listed, and the early return leaves the grid as it was.
				if(fragment.loadingMore && fragment.merchants != null && fragment.merchants.size() > 0){
					ToastUtil.show(fragment.getActivity(), fragment.getResources().getString(R.string.end));
				}
				return;
			}
		}
		// The adapter gets the current page number so it can tell the first page from later ones.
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
		// The list is created here so the size check below cannot fail when no request has yet
		// succeeded.
		if(fragment.merchants == null){
			fragment.merchants = new ArrayList<MerchantInfo>();
		}
		
		// fall back to the cached merchants when nothing is shown yet
		if(fragment.merchants.size() == 0){
			MerchantCache cachedata = (MerchantCache) ObjectStore.loadObject(PathConfig.LOCAL_MERCHANT_CACHE);
			if(cachedata != null){
				fragment.merchants = cachedata.getCache();
				if(fragment.merchants != null){
					// Page -1 tells the adapter that these items came from the cache and not from
					// a server page.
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
