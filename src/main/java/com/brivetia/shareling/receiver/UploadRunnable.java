package com.brivetia.shareling.receiver;

import com.brivetia.shareling.db.RingUseDetailDao;

/**
 * Clears the usage details that were uploaded, after a successful upload.
 */
class UploadRunnable implements Runnable {

	final UploadCallback uploadCallback;
	private final RingUseDetailDao dao;
	UploadRunnable(UploadCallback uploadCallback, RingUseDetailDao dao) {
		this.uploadCallback=uploadCallback;
		this.dao = dao;
	}

	@Override
	public void run() {
		// Removes the rows the dao read for upload; any recorded since stay for the next one.
		dao.clearAll();
	}

}
