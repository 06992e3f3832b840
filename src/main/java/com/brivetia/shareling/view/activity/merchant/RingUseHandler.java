/*
 * Completes a ring use. When the accepted reply carries ring data, it records the use time and
 * saves the returned ring with its date reformatted. It also stores the path record through
 * RingPathDao and then sets the downloaded file as the ringtone.
 */
package com.brivetia.shareling.view.activity.merchant;

import android.content.Context;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.db.RingPathDao;
import com.brivetia.shareling.db.UsingRingDao;
import com.brivetia.shareling.util.DateUtil;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.ringtone.RingtoneTaskFactory;
import com.brivetia.shareling.util.toast.ToastUtil;

 class RingUseHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<RingInfo>> {
	private final String ringPath;
	final RingDelActivity activity;
	private final RingInfo ringInfo;
	private final String audioMd5;
	RingUseHandler(RingDelActivity activity,Context context, boolean showLoading, boolean showError,String path, RingInfo ring, String md5) {
		super(context, showLoading, showError);
		this.activity=activity;
		ringPath = path;
		ringInfo = ring;
		audioMd5 = md5;
	}
	@Override
	public void onSuccess(ReturnObjectInfo<RingInfo> responseInfo) {
		if (handleReturnInfo(activity,responseInfo, true)) 
		{
			// An accepted reply without data is treated as a failed use, and nothing is saved.
			if(responseInfo.data == null){
				ToastUtil.show(activity.getApplicationContext(),"铃声使用失败,请重试!");
			}else{
				activity.saveUseTime();
				RingInfo usedRing = responseInfo.data;
				// The date is reformatted in place before saving, so UsingRingDao stores the
				// formatted value.
				usedRing.setDate(DateUtil.formatDate(usedRing.getDate()));
				// The ring is saved under the user's number, or under -1 when no user is stored.
				new UsingRingDao(activity).save(usedRing,(MyApplication.getInstance().getUserInfo() == null ? "-1" :MyApplication.getInstance().getUserInfo().number));
				new RingPathDao(activity).insert(ringPath,String.valueOf(ringInfo.getRingID()),audioMd5, String.valueOf(ringInfo.getPrice()), ringInfo.getName());
				// Setting the ringtone comes last, after both database records are written.
				RingtoneTaskFactory.setRingtone(ringPath);
			}
		}
	}
	@Override
	public void onFinish() {
		super.onFinish();
		activity.useButton.setEnabled(true);
	}
	
}
