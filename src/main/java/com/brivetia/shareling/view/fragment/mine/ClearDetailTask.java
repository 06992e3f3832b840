/*
 * Runnable that calls clearAll on the RingUseDetailDao it was given; RingUseDetailClearHandler
 * starts it on a new Thread.
 */
package com.brivetia.shareling.view.fragment.mine;

import com.brivetia.shareling.db.RingUseDetailDao;

class ClearDetailTask implements Runnable{

	private final RingUseDetailDao detailDao;
	final RingUseDetailClearHandler owner;
	
	ClearDetailTask(RingUseDetailClearHandler owner, RingUseDetailDao dao){
		this.owner = owner;
		detailDao = dao;
	}
	
	@Override
	public void run() {
		detailDao.clearAll();
	}

}
