package com.brivetia.shareling.receiver;

import com.brivetia.shareling.db.RingUseDetailDao;

/**
 * Clears all stored usage details after a successful upload.
 */
class UploadRunnable implements Runnable {

	final UploadCallback uploadCallback;
	private final RingUseDetailDao dao;
	UploadRunnable(UploadCallback tuploadCallback, RingUseDetailDao dao) {
		this.uploadCallback=tuploadCallback;
		this.dao = dao;
	}

	@Override
	public void run() {
		// Removes every row, including any recorded after the list was read for upload.
		dao.clearAll();
	}

}
