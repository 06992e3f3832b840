/*
 * Handles the server's reply to an uncollect request from RingDelActivity, showing a success toast
 * only when handleReturnInfo accepts the reply.
 */
package com.brivetia.shareling.view.activity.merchant;

import android.content.Context;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

 class CancelCollectHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<Object>>{
	final RingDelActivity activity;
	/**
	 * The context and the two flags go only to the superclass; the activity is kept for
	 * handleReturnInfo and the toast.
	 */
	CancelCollectHandler(RingDelActivity activity,Context context, boolean showLoading, boolean showError) {
		super(context, showLoading, showError);
		this.activity=activity;
	}

	/**
	 * 取消收藏成功
	 */
	@Override
	public void onSuccess(ReturnObjectInfo<Object> responseInfo) {
		// When handleReturnInfo returns false nothing more happens here.
		if (handleReturnInfo(activity,responseInfo, true)) 
		{
			ToastUtil.show(activity.getApplicationContext(),
					activity.getResources().getString(R.string.cancle_collect_success));
			
		}
	}
}
