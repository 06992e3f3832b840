/*
 * Handles the getCode reply. A code of 0 leaves the countdown running. A non-zero code, a null
 * body or a request failure posts message 5, so RegisterCountdownHandler stops the countdown and
 * re-enables the send button.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;

import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

class RegisterSendSmsHandler extends JsonGsonResponseHandlerWithNotify<BaseReturnInfo> {

    final RegisterActivity activity;

    RegisterSendSmsHandler(RegisterActivity activity, Context context, boolean showProgressDialog, boolean showToast) {
        super(context, showProgressDialog, showToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseReturnInfo data) {
        if (data != null) {
            if (data.code == 0) {
                ToastUtil.show(activity, "");
            } else {
                // The server's msg is shown when present.
                ToastUtil.show(activity,
                        data.msg == null ? "" : data.msg);
                activity.handler.sendEmptyMessage(5);
            }
        } else {
            ToastUtil.show(activity, "");
            activity.handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // The base failure handling runs before the countdown is reset.
        super.onFailure(error);
        activity.handler.sendEmptyMessage(5);
    }
}
