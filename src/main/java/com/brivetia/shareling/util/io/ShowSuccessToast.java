package com.brivetia.shareling.util.io;

import android.content.Context;

import com.brivetia.shareling.util.toast.ToastUtil;

class ShowSuccessToast implements Runnable {
    final BitmapSaveTask task;
    private final Context context;

    ShowSuccessToast(BitmapSaveTask paramBitmapSaveTask, Context paramContext) {
        this.task = paramBitmapSaveTask;
        this.context = paramContext;
    }

    @Override
    public void run() {
        ToastUtil.show(this.context, "图片保存成功!");
    }
}
