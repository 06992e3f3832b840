/*
 * Reacts to the ring file download for one coupon and shows a toast on start, success and failure.
 * On success, it rebuilds the local path from the last segment of the coupon's audio URL, hashes
 * that file, and hands the path and hash to submitRingUse. On error, it re-enables the text view;
 * after a success, RingDownloadHandler.onFinish does that.
 */
package com.brivetia.shareling.view.adapter;

import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.around.CouponsList;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.util.http.download.DownloadTask.DownloadListener;
import com.wsm.giveumoney.util.encryption.FileDigest;

import java.io.File;
import java.io.IOException;

class RingFileDownloadListener implements DownloadListener {
    final CouponListAdapter adapter;
    private final CouponsList coupon;
    private final TextView textView;

    RingFileDownloadListener(CouponListAdapter couponListAdapter, CouponsList coupon, TextView textView) {
        adapter = couponListAdapter;
        this.coupon = coupon;
        this.textView = textView;
    }

    @Override
    public void onSuccess(File file) {
        ToastUtil.show(adapter.activity, adapter.activity.getResources().getString(R.string.download_success));
        // Only the name after the last slash is kept: audio "tones/abc.mp3" maps to ROOT_PATH +
        // "/ring/abc.mp3", the same path RingSetClickListener builds.
        String path = PathConfig.ROOT_PATH + "/ring/"
                + coupon.audio.substring(coupon.audio.lastIndexOf("/") + 1, coupon.audio.length());
        // The path is derived from the coupon's URL, not taken from the File passed to onSuccess.
        File downloaded = new File(path);
        String md5 = null;
        try {
            md5 = FileDigest.digest(downloaded);
        } catch (IOException e) {
            // If hashing fails, md5 stays null and is still passed to submitRingUse.
            e.printStackTrace();
        }
        adapter.submitRingUse(path, md5, coupon, textView);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onProgress(int progress, int max) {
    }

    @Override
    public void onStart() {
        ToastUtil.show(adapter.activity, adapter.activity.getResources().getString(R.string.download_progress));
    }

    @Override
    public void onError(Throwable throwable) {
        ToastUtil.show(adapter.activity, adapter.activity.getResources().getString(R.string.download_fail));
        textView.setEnabled(true);
    }
}
