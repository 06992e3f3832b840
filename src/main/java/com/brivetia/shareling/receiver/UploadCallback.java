/*
 * Handles the reply to the usage-detail upload: on success it ignores the result's contents and
 * starts UploadRunnable on a new thread so the dao's clearAll runs off the callback thread; on
 * failure it defers to BaseCallback and prints a message.
 */
package com.brivetia.shareling.receiver;

import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.db.RingUseDetailDao;
import com.brivetia.shareling.util.http.webservice.BaseCallback;

class UploadCallback extends BaseCallback<BaseReturnInfo> {

	private final RingUseDetailDao dao;
	final NetConnetionReceiver receiver;
	UploadCallback(NetConnetionReceiver receiver, boolean showProgress, RingUseDetailDao dao) {
		super(showProgress);
		this.receiver=receiver;
		this.dao = dao;
	}

	@Override
	public void onSuccess(BaseReturnInfo result) {
		// 删除已上传的使用明细
		new Thread(new UploadRunnable(this, dao)).start();
	}

	@Override
	public void onFailure(Throwable e) {
		super.onFailure(e);
		System.out.println("---有网上传明细失败!---");
	}

}
