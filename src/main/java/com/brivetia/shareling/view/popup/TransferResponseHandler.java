/*
 * Handles the SOAP response for a help transfer started from HelpFriendPopup, reusing the popup's
 * activity for context.
 */
package com.brivetia.shareling.view.popup;

import android.content.Context;

import com.brivetia.shareling.bean.activity.MoGaoBaseBean;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

class TransferResponseHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<MoGaoBaseBean>> {
    final HelpFriendPopup popup;

    TransferResponseHandler(HelpFriendPopup popup, Context context, boolean needToDismiss, boolean showSuccessPrompt) {
        super(context, needToDismiss, showSuccessPrompt);
        this.popup = popup;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<MoGaoBaseBean> info) {
        // Only when handleReturnInfo returns true is the server message shown and the popup
        // dismissed; otherwise the popup stays open.
        if(handleReturnInfo(popup.activity, info, true)) {
            ToastUtil.show(popup.activity, info.msg);
            popup.dismiss();
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // Failures are left entirely to the base class.
        super.onFailure(error);
    }
}
