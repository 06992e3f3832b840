/*
 * Completes a ring booking. Once handleReturnInfo accepts the reply, it records the use time and
 * stores the path, ring id, digest, price and name through RingPathDao. It also saves the path and
 * the ring's on-time in preferences under order_ring_path and order_time.
 */
package com.brivetia.shareling.view.activity.merchant;

import android.content.Context;

import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.db.RingPathDao;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

class RingOrderHandler extends JsonGsonResponseHandlerWithNotify<BaseReturnInfo>{
	final RingDelActivity activity;
	private final String ringPath;
	private final RingInfo ringInfo;
	private final String audioMd5;
	RingOrderHandler(RingDelActivity activity,Context context, boolean showLoading, boolean showError,String path, RingInfo ring, String md5) {
		super(context, showLoading, showError);
		this.activity=activity;
		ringPath = path;
		ringInfo = ring;
		audioMd5 = md5;
	}
	@Override
	public void onSuccess(BaseReturnInfo responseInfo) {
		if (handleReturnInfo(activity,responseInfo, true)) 
		{
			activity.saveUseTime();
			// The ring id and price are stored as strings.
			new RingPathDao(activity).insert(ringPath,String.valueOf(ringInfo.getRingID()),audioMd5, String.valueOf(ringInfo.getPrice()), ringInfo.getName());
			activity.prefs.putString(activity,"order_ring_path",ringPath);
			activity.prefs.putString(activity,"order_time",ringInfo.getOnTime());
			ToastUtil.show(activity, "预定成功!");
		}
	}
	@Override
	public void onFinish() {
		super.onFinish();
		activity.useButton.setEnabled(true);
	}
}
