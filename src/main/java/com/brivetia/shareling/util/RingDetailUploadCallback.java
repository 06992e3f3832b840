/*
 * Receives the result of uploadRingDetail's SOAP request. Success only logs the detail's times;
 * failure calls the base handler and then starts a new thread running RingDetailRetryTask with the
 * same detail and context.
 */
package com.brivetia.shareling.util;

import android.content.Context;

import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.bean.mine.RingUseDetail;
import com.brivetia.shareling.util.http.webservice.BaseCallback;

class RingDetailUploadCallback extends BaseCallback<BaseReturnInfo> {
	
	final CallRingMonitor outer;
	private final RingUseDetail ringDetail;
	private final Context context;

	RingDetailUploadCallback(CallRingMonitor outer,boolean showToast,RingUseDetail ringDetail,Context context) {
		super(showToast);
		this.outer = outer;
		this.ringDetail = ringDetail;
		this.context = context;
	}

	@Override
	public void onSuccess(BaseReturnInfo data) {
		System.out.println("---响铃后上传明细成功!---");
		System.out.println("Answertime---" + ringDetail.getAnswerTime());
		System.out.println("Ringtime---" + ringDetail.getRingTime());
	}

	@Override
	public void onFailure(Throwable t) {
		super.onFailure(t);
		System.out.println("---响铃后上传明细失败!---");
		// The task reaches the monitor's context through outer.
		new Thread(new RingDetailRetryTask(this, context, ringDetail)).start();
	}
}
