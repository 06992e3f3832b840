/*
 * Handles the check of whether a number is already registered, made before an SMS code is
 * requested. A false result asks the activity for the SMS code. A true result shows the server's
 * message and re-enables the send button, and a failed request re-enables it too so the user can
 * try again.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;

import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

class RegisterCheckHandler extends
		JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<Boolean>> {
    final RegisterActivity activity;

	RegisterCheckHandler(RegisterActivity activity, Context context, boolean showDialog, boolean showToast) {
		super(context, showDialog, showToast);
		this.activity = activity;
	}

	@Override
	public void onSuccess(ReturnObjectInfo<Boolean> entity) {

		if (handleReturnInfo(activity, entity, true)) {
			boolean isRegister = entity.data;
			if (!isRegister) {
				activity.requestSmsCode();
			} else {
				// 此手机号码已注册
				ToastUtil.show(activity, entity.msg);
				activity.sendSmsButton.setEnabled(true);
			}
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		activity.sendSmsButton.setEnabled(true);
	}
}
