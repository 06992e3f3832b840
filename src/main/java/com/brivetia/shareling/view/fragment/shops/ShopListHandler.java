package com.brivetia.shareling.view.fragment.shops;

import android.content.Context;

import com.brivetia.shareling.bean.base.ReturnListInfo;
import com.brivetia.shareling.bean.shop.ShopList;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

import java.util.List;

/**
 * Merges each goods page into fragment.shopList, skipping items already present.
 */
class ShopListHandler extends JsonGsonResponseHandlerWithNotify<ReturnListInfo<ShopList>> {
	final ShopsFragmentNew fragment;
	
	ShopListHandler(ShopsFragmentNew fragment,Context context, boolean showDialog,boolean showResultMessage) {
		super(context, showDialog, showResultMessage);
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(ReturnListInfo<ShopList> arg0) {
		if(arg0 != null && arg0.data != null){
			List<ShopList> goodShops = arg0.data;
			// Deduplication uses ShopList.equals, so items returned again on a later page are not
			// shown twice.
			List<ShopList> goodShopsEx = fragment.subtractShops(fragment.shopList, goodShops);
			int head = 0;
			
			for(ShopList shop:goodShopsEx){
				// A pull-down refresh puts new items first, in their order; a page loaded by
				// pulling up goes at the end.
				if(fragment.refreshing){
					fragment.shopList.add(head++, shop);
				}else{
					fragment.shopList.addLast(shop);
				}
			}
			
			fragment.shopAdapter.notifyDataSetChanged();
		}
		fragment.refreshGrid.onRefreshComplete();
	}

	@Override
	public void onFailure(Throwable arg0) {
		super.onFailure(arg0);
		// A failed pull-up gives its page back, so the next pull-up asks for it again.
		if(!fragment.refreshing && fragment.page > 1){
			fragment.page--;
		}
		fragment.refreshGrid.onRefreshComplete();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
