/*
 * Handles the reply to an update check on the about screen. Once the base class's handleReturnInfo
 * accepts a response that carries data, the result is cached in MyApplication.checkUpdate and its
 * versionCode is compared with the installed package's versionCode. An equal or older server
 * version ends in a toast. A newer version with a non-empty apkUrl builds and shows an update
 * dialog in activity.dialog: optional when flag is 0, forced when flag is 1. The forced path
 * writes isforceupdate as true, while the optional path writes both isforceupdate and is_updating
 * as false before showing its dialog.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.CheckUpdate;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.MoneyUtil;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.DialogHelper;
import com.brivetia.shareling.util.toast.ToastUtil;

//检查更新处理类
class CheckUpdateHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<CheckUpdate>> {
    /**
     * Screen whose package manager, preference helper, string resources and dialog field are all
     * used by the success path.
     */
    final AboutActivity activity;

    CheckUpdateHandler(final AboutActivity activity, Context context, boolean showProgressDialog, boolean showToast) {
        super(context, showProgressDialog, showToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(final ReturnObjectInfo<CheckUpdate> response) {
        if (handleReturnInfo(activity, response, true) && response.data != null) {
            CheckUpdate result = response.data;
            // Cached app-wide before the version comparison, so the result is kept even when no
            // dialog follows.
            MyApplication.checkUpdate = result;
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                // Flag 0 asks for no extra package data; only versionCode is read below.
                packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            //如果当前版本的版本号大于等于最新版本号即现在是最新版本，则提示无需更新
            if (result.versionCode <= packageInfo.versionCode) {
                ToastUtil.show(activity, "已是最新版本");
            }
            // 提示用户可以更新新版本
            else if (result.versionCode > packageInfo.versionCode && result.flag == 0 && !TextUtils.isEmpty(result.apkUrl)) {
                // Both flags are overwritten with false here, so a true value left by an earlier
                // forced check does not survive an optional one.
                activity.prefsHelper.putBoolean(MyApplication.getInstance(), "isforceupdate", false);
                activity.prefsHelper.putBoolean(MyApplication.getInstance(), "is_updating", false);
                // The size shown is versionSize divided by 1024 at scale 2, so 1536 comes out as
                // 1.5. The cancel button is wired to DismissDialogClickListener and the confirm
                // button to UpdateClickListener with the fetched result.
                activity.dialog = DialogHelper.buildUpdateDialog(activity,
                        activity.getString(R.string.update_title),
                        "" + result.versionName,
                        "" + MoneyUtil.divide(result.versionSize, 1024d,
                                2) + "",
                        "" + result.abstracts, false, true,
                        activity.getString(R.string.update_btn_canceltxt),
                        new DismissDialogClickListener(this), true,
                        activity.getString(R.string.update_btn_txt),
                        new UpdateClickListener(this, result), false, null,
                        null);
                activity.dialog.show();

            }
            // 提示用户强制更新
            else if (result.versionCode > packageInfo.versionCode && result.flag == 1 && !TextUtils.isEmpty(result.apkUrl)) {
                activity.prefsHelper.putBoolean(MyApplication.getInstance(), "isforceupdate", true);
                // Forced variant: the cancel text and cancel listener are passed as null, so the
                // only listener is UpdateConfirmClickListener on the confirm button.
                activity.dialog = DialogHelper.buildUpdateDialog(activity,
                        activity.getString(R.string.update_title),
                        "" + result.versionName,
                        "" + MoneyUtil.divide(result.versionSize, 1024d,
                                2) + "",
                        "" + result.abstracts, false, false,
                        null, null, false, null, null, true,
                        activity.getString(R.string.update_btn_txt),
                        new UpdateConfirmClickListener(this, result));
                activity.dialog.show();
            }
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // Does not call super.onFailure, so only this toast follows a failed check.
        ToastUtil.show(activity, "");
    }
}
