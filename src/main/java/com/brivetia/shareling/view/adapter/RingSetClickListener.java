/*
 * Handles the set-ringtone tap for one coupon. Users who are not logged in are sent to
 * LoginActivity. Otherwise the button is disabled, and the ring in use from UsingRingDao decides
 * the path. For the same ring, a file that passes verifyAudioFile only triggers a toast; otherwise
 * an existing local copy is set or the file is downloaded again. For a different ring, a verified
 * file goes straight to submitRingUse, otherwise it is downloaded. With no ring in use,
 * adapter.ringId is cleared and the file is downloaded.
 */
package com.brivetia.shareling.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.around.CouponsList;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.db.UsingRingDao;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.ringtone.RingtoneTaskFactory;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.activity.more.LoginActivity;

import java.io.File;

class RingSetClickListener implements View.OnClickListener {
    final CouponListAdapter adapter;
    private final TextView textView;
    private final CouponsList coupon;

    RingSetClickListener(CouponListAdapter couponListAdapter, TextView textView, CouponsList coupon) {
        adapter = couponListAdapter;
        this.textView = textView;
        this.coupon = coupon;
    }

    @Override
    public void onClick(View view) {
        if (!adapter.isLoggedIn()) {
            ActivityNavigator.startActivity(adapter.activity, LoginActivity.class, false);
            return;
        }
        // Blocks repeated taps; RingDownloadHandler.onFinish and RingFileDownloadListener.onError
        // set it enabled again.
        textView.setEnabled(false);
        UsingRingDao usingRingDao = new UsingRingDao(adapter.activity);

        RingInfo usingRing;
        if (adapter.isLoggedIn()) {
            usingRing = usingRingDao.getByTel(MyApplication.getInstance().getUserInfo().number);
        } else {
            usingRing = usingRingDao.getByTel("-1");
        }
        if (usingRing != null && usingRing.getAudio() != null) {
            // Records the id of the ring in use on the adapter before any switch.
            adapter.ringId = String.valueOf(usingRing.getRingID());
            if (usingRing.getRingID() == coupon.RingID) {
                // The stored audio and its md5 are checked through adapter.verifyAudioFile.
                if (adapter.verifyAudioFile(usingRing.getAudio(), usingRing.getAudioMD5())) {
                    ToastUtil.show(adapter.activity, "亲,该铃声已是来电铃声无需再设置!");
                } else {
                    String filepath = usingRing.getAudio();
                    String fileName = filepath.substring(filepath.lastIndexOf("/") + 1);
                    // Only the file name of the stored audio is kept; the local copy is looked for
                    // under ROOT_PATH/ring/.
                    String path = PathConfig.ROOT_PATH + "/ring/" + fileName;
                    if (new File(path).exists()) {
                        RingtoneTaskFactory.setRingtone(path);
                    } else {
                        adapter.downloadRingFile(coupon, textView);
                    }
                }
            } else {
                if (adapter.verifyAudioFile(coupon.audio, coupon.audioMD5)) {
                    String path = PathConfig.ROOT_PATH + "/ring/"
                            + coupon.audio.substring(coupon.audio.lastIndexOf("/") + 1);
                    // The coupon's own md5 is passed on rather than hashing the file again.
                    adapter.submitRingUse(path, coupon.audioMD5, coupon, textView);
                } else {
                    adapter.downloadRingFile(coupon, textView);
                }
            }
        } else {
            adapter.ringId = null;
            adapter.downloadRingFile(coupon, textView);
        }
    }
}
