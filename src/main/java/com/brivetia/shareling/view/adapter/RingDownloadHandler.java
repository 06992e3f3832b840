/*
 * Handles the server reply after a ring use is submitted. When handleReturnInfo accepts the reply,
 * it records the use time on the adapter and saves the returned ring as the one in use for the
 * logged-in number, or -1 with no user. It then links the local file path to the ring id, md5,
 * price and name, sets that file as the ringtone, and resets a preference counter. onFinish turns
 * the tapped text view back on.
 */
package com.brivetia.shareling.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.around.CouponsList;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.db.RingPathDao;
import com.brivetia.shareling.db.UsingRingDao;
import com.brivetia.shareling.util.DateUtil;
import com.brivetia.shareling.util.ringtone.RingtoneTaskFactory;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class RingDownloadHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<RingInfo>> {
    private final String path;
    private final CouponsList coupon;
    private final String md5;
    private final TextView textView;
    final CouponListAdapter adapter;

    RingDownloadHandler(CouponListAdapter couponListAdapter, Context context, boolean showLoading,
            boolean cancelabled, String path, CouponsList coupon, String md5, TextView textView) {
        super(context, showLoading, cancelabled);
        this.adapter=couponListAdapter;
        this.path = path;
        this.coupon = coupon;
        this.md5 = md5;
        this.textView = textView;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<RingInfo> object) {
        if (handleReturnInfo(adapter.activity, object, true)) {
            adapter.recordUseTime();
            RingInfo info = object.data;
            // The server date is reformatted through DateUtil.formatDate before it is stored.
            info.setDate(DateUtil.formatDate(info.getDate()));
            UsingRingDao usingRingDao = new UsingRingDao(adapter.activity);
            usingRingDao.save(info,
                    MyApplication.getInstance().getUserInfo() == null ? "-1" : MyApplication.getInstance().getUserInfo().number);

            RingPathDao ringPathDao = new RingPathDao(adapter.activity);
            // The path-to-ring record is written before the ringtone is set, so the stored mapping
            // exists once the file is in use.
            ringPathDao.insert(path, String.valueOf(coupon.RingID), md5, String.valueOf(coupon.price), coupon.name);

            RingtoneTaskFactory.setRingtone(path);
            // Resets the abort_notification_count preference to 0 after a successful switch.
            adapter.preferences.putInt(adapter.activity, "abort_notification_count", 0);
            
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Re-enables the text view that RingSetClickListener disabled when the tap began.
        textView.setEnabled(true);
    }
}
