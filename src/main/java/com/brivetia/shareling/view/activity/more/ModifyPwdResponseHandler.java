/*
 * Completes a password change. Once handleReturnInfo accepts the reply, a toast is shown and
 * ModifyPwdActivity is closed through ActivityNavigator. A rejected reply leaves the screen open
 * so the user can retry.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;

import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

class ModifyPwdResponseHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<Object>> {

    final ModifyPwdActivity activity;

    ModifyPwdResponseHandler(ModifyPwdActivity activity, Context context, boolean showProgressDialog, boolean showToast) {
        super(context, showProgressDialog, showToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<Object> data) {
        if (handleReturnInfo(activity, data, true)) {
            ToastUtil.show(activity, "");
            // The activity is closed only on the accepted path, after the toast has been queued.
            ActivityNavigator.finishActivity(activity);
        }
    }
}
