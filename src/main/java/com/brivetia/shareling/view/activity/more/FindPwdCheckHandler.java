/*
 * Handles the pre-check that runs before a password-reset code is sent. A true data value lets
 * FindPwdActivity go on to requestCheckCode, while false shows the server's msg and re-enables the
 * send button.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;

import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

class FindPwdCheckHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<Boolean>> {
    final FindPwdActivity activity;

    FindPwdCheckHandler(FindPwdActivity activity, Context context, boolean showProgressDialog, boolean showToast) {
        super(context, showProgressDialog, showToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<Boolean> response) {
        if (handleReturnInfo(activity, response, true)) {
            // On the true path the send button is left disabled, leaving it to the
            // requestCheckCode flow.
            if (response.data) {
                activity.requestCheckCode();
            } else {
                ToastUtil.show(activity, response.msg);
                activity.postCodeButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        // Re-enables the send button after a failed request so the user can tap it again.
        activity.postCodeButton.setEnabled(true);
    }
}
