/*
 * Handles the reply to a charge submission. When handleReturnInfo accepts the BaseReturnInfo, it
 * toasts the server's msg text and then calls onChargeSuccess on the ChongZhiActivity it was built
 * with.
 */
package com.brivetia.shareling.view.activity.mine;

import android.content.Context;

import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class ChongZhiSubmitHandler extends JsonGsonResponseHandlerWithNotify<BaseReturnInfo> {
	final ChongZhiActivity activity;
	
	ChongZhiSubmitHandler(ChongZhiActivity activity, Context context, boolean showProgressDialog, boolean showToast) {
		super(context, showProgressDialog, showToast);
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(BaseReturnInfo result) {
		// A rejected reply does nothing here, so onChargeSuccess runs only after an accepted one.
		if (handleReturnInfo(this.activity, result, true)) {
			ToastUtil.show(this.activity, result.msg);
			activity.onChargeSuccess();
		}
	}
}
