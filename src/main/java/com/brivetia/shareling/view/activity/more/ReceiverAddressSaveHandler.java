/*
 * Handles the reply to saving a receiver address. An accepted reply always shows the server's msg,
 * and the activity finishes only when code is 0.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;

import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

class ReceiverAddressSaveHandler extends JsonGsonResponseHandlerWithNotify<BaseReturnInfo> {

    final ReceiverAddressActivity activity;

    ReceiverAddressSaveHandler(ReceiverAddressActivity activity, Context context, boolean showProgressDialog, boolean showToast) {
        super(context, showProgressDialog, showToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseReturnInfo data) {
        if (handleReturnInfo(activity, data, true)) {
            // Shown for every accepted code, so a non-zero code leaves the user on the form with
            // the server's reason.
            ToastUtil.show(activity.getApplicationContext(), data.msg);
            if (data.code == 0) {
                activity.finish();
            }
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
