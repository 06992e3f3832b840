/*
 * Callback base that adds a loading dialog to BaseCallback: onStart shows it when requested, and
 * onFinish dismisses it if it is still showing. The dialog is tied to the given Context.
 */
package com.brivetia.shareling.util.http.webservice;

import android.app.Dialog;
import android.content.Context;

import com.brivetia.shareling.util.toast.DialogHelper;

/**
 * 功能描述：请求期间可显示加载框的回调
 */
public abstract class JsonGsonResponseHandlerWithNotify<T> extends BaseCallback<T> {

    private final Context context;
    private final boolean showProgressDialog;
    private Dialog loadingDialog;

    /**
     * @param showProgressDialog 请求期间是否显示加载框
     * @param showToast          是否显示错误提示
     */
    public JsonGsonResponseHandlerWithNotify(Context context, boolean showProgressDialog, boolean showToast) {
        super(showToast);
        this.context = context;
        this.showProgressDialog = showProgressDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (showProgressDialog) {
            loadingDialog = DialogHelper.showLoadingSimple(context, true);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The isShowing check skips a dialog the user has already cancelled; the reference is kept
        // after dismissal.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
