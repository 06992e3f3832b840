package com.brivetia.shareling.view.activity.mine;

import android.content.Context;

import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

/**
 * Handles the charge submission reply; on a passing result shows the server message, then notifies
 * the activity.
 */
class ChongZhiSubmitHandler extends JsonGsonResponseHandlerWithNotify<BaseReturnInfo> {
	final ChongZhiActivity activity;
	
	ChongZhiSubmitHandler(ChongZhiActivity activity, Context paramContext, boolean paramBoolean1, boolean paramBoolean2) {
		super(paramContext, paramBoolean1, paramBoolean2);
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(BaseReturnInfo paramReturnInfo) {
		if (handleReturnInfo(this.activity, paramReturnInfo, true)) {
			ToastUtil.show(this.activity, paramReturnInfo.msg);
			activity.onChargeSuccess();
		}
	}
}
