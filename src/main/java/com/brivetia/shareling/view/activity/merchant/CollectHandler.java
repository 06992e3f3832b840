/*
 * Handles the server's reply to a collect request from RingDelActivity, toasting the localized
 * success message when handleReturnInfo accepts it.
 */
package com.brivetia.shareling.view.activity.merchant;

import android.content.Context;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

 class CollectHandler extends JsonGsonResponseHandlerWithNotify<BaseReturnInfo>{
	final RingDelActivity activity;
	/**
	 * The context and the two flags go only to the superclass; the activity is kept for the reply
	 * check and the toast.
	 */
	CollectHandler(RingDelActivity activity,Context context, boolean showLoading, boolean showError) {
		super(context, showLoading, showError);
		this.activity=activity;
	}
	/**
	 * 收藏成功
	 */
	@Override
	public void onSuccess(BaseReturnInfo responseInfo) 
	{
		// A rejected reply ends here with no toast.
		if (handleReturnInfo(activity,responseInfo, true)) 
		{
			ToastUtil.show(activity.getApplicationContext(),
					activity.getResources().getString(R.string.collect_success));
		}
	}
}
