/*
 * Completes the switch to a chosen local ring once the server accepts the selection. The
 * fragment's buttons and labels change, and the use time and current ring are saved. The ring file
 * is recorded in RingPathDao and set as the system ringtone, and a notification counter preference
 * is reset. The savePath, ringInfo and mdCode given at construction describe the file being
 * applied.
 */
package com.brivetia.shareling.view.fragment.mine;

import android.content.Context;
import android.view.View;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.db.RingPathDao;
import com.brivetia.shareling.db.UsingRingDao;
import com.brivetia.shareling.util.ringtone.RingtoneTaskFactory;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

/**
 *         选择本地铃声处理类
 */
class RingSelectHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<RingInfo>> {
	final MineFragment fragment;



	private final String savePath;
	private final RingInfo ringInfo;
	private final String mdCode;

    RingSelectHandler(MineFragment mineFragment,
					  Context context, boolean isData,
					  boolean hasProgress,String savePath,RingInfo ringInfo,String mdCode) {
        super(context, isData, hasProgress);
        this.fragment = mineFragment;

		this.savePath = savePath;
		this.ringInfo = ringInfo;
		this.mdCode = mdCode;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<RingInfo> result) {
        if (handleReturnInfo(this.fragment.getActivity(), result, false)) {
            this.fragment.changeButton.setVisibility(View.GONE);
            this.fragment.shopPriceText.setVisibility(View.VISIBLE);
            this.fragment.usableCountText.setVisibility(View.VISIBLE);
			this.fragment.saveUseTime();
            // The server's RingInfo is stored as the ring in use under the user's number, or under
            // "-1" when no user is set; UsingRingHandler reads back the same key on failure.
            new UsingRingDao(this.fragment.getActivity()).save(result.data,
                    MyApplication.getInstance().getUserInfo() == null ? "-1" : MyApplication.getInstance().getUserInfo().number);
            new RingPathDao(this.fragment.getActivity()).insert(savePath, String.valueOf(ringInfo.getRingID()), mdCode, String.valueOf(ringInfo.getPrice()), ringInfo.getName());
            RingtoneTaskFactory.setRingtone(savePath);
			//清空通知次数
			this.fragment.prefsHelper.putInt(this.fragment.getActivity(), "abort_notification_count", 0);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
