/*
 * Fills a ShopCategoryPopup's category list from the server reply and selects the first category,
 * which drives the owner fragment's goods load. A failed request shows a toast.
 */
package com.brivetia.shareling.view.fragment.shops;

import android.content.Context;

import com.brivetia.shareling.bean.base.ReturnListInfo;
import com.brivetia.shareling.bean.shop.ShopCategory;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class ShopCategoryHandler extends JsonGsonResponseHandlerWithNotify<ReturnListInfo<ShopCategory>> {
	final ShopCategoryPopup popup;
	
	ShopCategoryHandler(ShopCategoryPopup popup,Context context, boolean showDialog,boolean showResultMessage) {
		super(context, showDialog, showResultMessage);
		this.popup = popup;
	}

	@Override
	public void onSuccess(ReturnListInfo<ShopCategory> arg0) {
		if(arg0.data != null){
			// The popup's own list is cleared and refilled in place, so the adapter built in
			// setupList keeps the same object. A null data field leaves both the list and the
			// selection untouched.
			popup.categories.clear();
			popup.categories.addAll(arg0.data);
			popup.categoryAdapter.setCategories(popup.categories);
			
			if(popup.categories.size() > 0){
				popup.selectCategory(popup.categories.get(0));
			}
		}
	}
	
	@Override
	public void onFailure(Throwable arg0) {
		super.onFailure(arg0);
		ToastUtil.show(popup.context, "获取商品类别失败~");
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
