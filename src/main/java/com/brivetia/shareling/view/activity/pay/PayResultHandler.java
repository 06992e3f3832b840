/*
 * Handles the reply to PayActivity's pay request. The parsed BaseReturnInfo goes through
 * handleReturnInfo, and only when that returns true does it toast the server's msg and call
 * onPaid.
 */
package com.brivetia.shareling.view.activity.pay;

import android.content.Context;

import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

/**
 * 支付结果: code 0 为已支付, 其余为未支付(提示服务器的消息)
 */
class PayResultHandler extends JsonGsonResponseHandlerWithNotify<BaseReturnInfo> {

    final PayActivity activity;

    PayResultHandler(PayActivity activity, Context context, boolean showProgressDialog, boolean showToast) {
        super(context, showProgressDialog, showToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseReturnInfo info) {
        // When handleReturnInfo returns false nothing more happens here, and the pay screen stays
        // open.
        if (handleReturnInfo(activity, info, true)) {
            ToastUtil.show(activity, info.msg);
            activity.onPaid();
        }
    }
}
