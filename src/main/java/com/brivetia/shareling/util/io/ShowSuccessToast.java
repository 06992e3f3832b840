/*
 * Shows the save-success toast; BitmapSaveTask posts it to the UI thread through runOnUiThread
 * once the image has been added to the media store.
 */
package com.brivetia.shareling.util.io;

import android.content.Context;

import com.brivetia.shareling.util.toast.ToastUtil;

class ShowSuccessToast implements Runnable {
    final BitmapSaveTask task;
    private final Context context;

    ShowSuccessToast(BitmapSaveTask task, Context context) {
        this.task = task;
        this.context = context;
    }

    @Override
    public void run() {
        ToastUtil.show(this.context, "图片保存成功!");
    }
}
