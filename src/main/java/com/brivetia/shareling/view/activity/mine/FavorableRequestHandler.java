package com.brivetia.shareling.view.activity.mine;

import android.content.Context;

import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

/**
 * The reply body is ignored; only completion matters.
 */
class FavorableRequestHandler extends JsonGsonResponseHandlerWithNotify<BaseReturnInfo> {
	final FavorableActivity activity;
	
	FavorableRequestHandler(FavorableActivity paramFavorableActivity,
			Context paramContext, boolean paramBoolean1, boolean paramBoolean2) {
		super(paramContext, paramBoolean1, paramBoolean2);
		this.activity = paramFavorableActivity;
	}
	
	@Override
	public void onSuccess(BaseReturnInfo paramReturnInfo) {
		
	}

	@Override
	public void onFinish() {
		// Runs whether the request succeeded or failed, stopping further automatic submits from
		// onPageFinished.
		this.activity.autoLoad = false;
	}
}
