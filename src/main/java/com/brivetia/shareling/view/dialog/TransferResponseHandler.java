/*
 * Receives the reply to the transfer request sent by HelpFriendDialog, parsed as a
 * ReturnObjectInfo. When the base class's handleReturnInfo accepts the reply, the server's message
 * is shown as a toast and the dialog is dismissed; failures go to the base class's handling.
 */
package com.brivetia.shareling.view.dialog;

import android.content.Context;

import com.brivetia.shareling.bean.activity.MoGaoBaseBean;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class TransferResponseHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<MoGaoBaseBean>> {
	final HelpFriendDialog dialog;

	TransferResponseHandler(HelpFriendDialog dialog, Context context, boolean showProgressDialog, boolean showErrorDialog) {
		super(context, showProgressDialog, showErrorDialog);
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(ReturnObjectInfo<MoGaoBaseBean> data) {
		if (handleReturnInfo(dialog.getActivity(), data, true)) {
			ToastUtil.show(dialog.getActivity(), data.msg);
			dialog.dismiss();
		}
	}

	@Override
	public void onFailure(Throwable throwable) {
		super.onFailure(throwable);
	}
}
