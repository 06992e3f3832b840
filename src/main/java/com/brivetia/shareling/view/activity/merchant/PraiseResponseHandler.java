/*
 * Handles the server reply to a praise request on AroundRingDelActivity. On a successful return it
 * sets the praise button text to the returned count and checks or unchecks it from the returned
 * flag, leaving the check unchanged for other flag values. It then calls onRingClosed on the
 * activity's listener when one is set. A rejected reply or a transport failure changes nothing on
 * screen.
 */
package com.brivetia.shareling.view.activity.merchant;

import android.content.Context;

import com.brivetia.shareling.bean.Praise;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class PraiseResponseHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<Praise>> {
    final AroundRingDelActivity activity;


    PraiseResponseHandler(AroundRingDelActivity activity, Context context, boolean showProgressDialog, boolean showToast) {
        super(context, showProgressDialog, showToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<Praise> result) {
        if (handleReturnInfo(activity, result, true)) {
            Praise praise = result.data;
            activity.praiseButton.setText(String.valueOf(praise.times));
            // 0: not praised, 1: praised
            switch (praise.flag) {
                case 0:
                    activity.praiseButton.setChecked(false);
                    break;
                case 1:
                    activity.praiseButton.setChecked(true);
                    break;
            }
            if (activity.listener != null) {
                activity.listener.onRingClosed();
            }
        }
    }

    @Override
    public void onFailure(Throwable error) {

    }
}
