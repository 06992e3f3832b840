/*
 * Handles a request made from FavorableActivity: it ignores the reply body and clears the
 * activity's autoLoad flag once the request finishes.
 */
package com.brivetia.shareling.view.activity.mine;

import android.content.Context;

import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class FavorableRequestHandler extends JsonGsonResponseHandlerWithNotify<BaseReturnInfo> {
	final FavorableActivity activity;
	
	FavorableRequestHandler(FavorableActivity activity,
			Context context, boolean showProgressDialog, boolean showToast) {
		super(context, showProgressDialog, showToast);
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(BaseReturnInfo result) {
		
	}

	@Override
	public void onFinish() {
		// With autoLoad false, FavorableWebViewClient.onPageFinished no longer calls
		// submitDiscountClick on later page loads.
		this.activity.autoLoad = false;
	}
}
