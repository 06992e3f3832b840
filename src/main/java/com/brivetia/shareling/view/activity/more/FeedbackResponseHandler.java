/*
 * Completes a feedback submission on FeebackActivity. When handleReturnInfo accepts the reply, the
 * activity's prepared toast is shown and the content input is emptied, ready for the next entry.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;

import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.mine.ProfitInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

class FeedbackResponseHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<ProfitInfo>> {
    final FeebackActivity activity;

    FeedbackResponseHandler(FeebackActivity activity, Context context, boolean showDialog, boolean isShowToast) {
        super(context, showDialog, isShowToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<ProfitInfo> data) {
        if (handleReturnInfo(activity, data, true)) {
            activity.toast.show();
            activity.contentInput.setText("");
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // The base failure handling runs first, then an extra toast is shown on the application
        // context rather than on the activity.
        super.onFailure(error);
        ToastUtil.show(activity.getApplicationContext(), "");
    }
}
