/*
 * Runs after a failed upload, on a thread started by RingDetailUploadCallback. It stores the
 * detail locally and, for an effective detail, uses up one of the current ring's available times.
 * The ring is looked up under the user's number, or under "-1" when there is no user info, and
 * saved back under the same key.
 */
package com.brivetia.shareling.util;

import android.content.Context;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.bean.mine.RingUseDetail;
import com.brivetia.shareling.db.RingUseDetailDao;
import com.brivetia.shareling.db.UsingRingDao;

class RingDetailRetryTask implements Runnable {
	
	final RingDetailUploadCallback callback;
	private final Context context;
	private final RingUseDetail ringDetail;

	RingDetailRetryTask(RingDetailUploadCallback outer, Context context,
			RingUseDetail ringUseDetail) {
		this.callback = outer;
		this.context = context;
		this.ringDetail = ringUseDetail;
	}

	@Override
	public void run() {
		RingUseDetailDao dao = new RingUseDetailDao(context);
		// Saved whether or not the detail was effective.
		dao.save(ringDetail);
		// 扣减一次可用次数
		if (ringDetail.getEffective() == 0) {
			UsingRingDao ringDao = new UsingRingDao(callback.outer.context);
			RingInfo ringInfo = ringDao
					.getByTel(MyApplication.getInstance().getUserInfo() == null ? "-1"
							: MyApplication.getInstance().getUserInfo().number);
			int availableTimes;
			// Counts stop at 0; a missing ring or no times left changes nothing.
			if (ringInfo != null
					&& (availableTimes = ringInfo.getAvailableTimes()) > 0) {
				availableTimes--;
				ringInfo.setAvailableTimes(availableTimes);
				ringDao.save(
						ringInfo,
						MyApplication.getInstance().getUserInfo() == null ? "-1" : MyApplication
								.getInstance().getUserInfo().number);
			}
		}
	}
}
