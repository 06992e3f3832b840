/*
 * Handles the reply to sending a password-reset code. nextButton becomes visible on every success
 * callback, and a code of 0 counts as sent. Any other code, a null body or a request failure posts
 * message 1 to the countdown handler, which stops the countdown and re-enables the send button.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;
import android.view.View;

import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

class FindPwdSendHandler extends JsonGsonResponseHandlerWithNotify<BaseReturnInfo> {
    final FindPwdActivity activity;

    FindPwdSendHandler(FindPwdActivity activity, Context context, boolean showProgressDialog, boolean showToast) {
        super(context, showProgressDialog, showToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseReturnInfo data) {
        // Made visible before the body is checked, so it appears even when the send was rejected.
        activity.nextButton.setVisibility(View.VISIBLE);
        if (data != null) {
            if (data.code == 0) {
                ToastUtil.show(activity, "");
            } else {
                ToastUtil.show(activity,
                        data.msg == null ? "" : data.msg);
                // Message 1 resets the countdown at once instead of letting it run out.
                activity.countdownHandler.sendEmptyMessage(1);
            }
        } else {
            ToastUtil.show(activity, "");
            activity.countdownHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        activity.countdownHandler.sendEmptyMessage(1);
    }
}
