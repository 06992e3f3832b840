package com.brivetia.shareling.view.activity.more;

import com.brivetia.shareling.db.RingUseDetailDao;

/**
 * Deletes the rows the given DAO read for upload; it runs on a background thread.
 */
class ClearRingUseRunnable implements Runnable {
    private final RingUseDetailDao dao;
    final ClearRingUseHandler handler;

    ClearRingUseRunnable(ClearRingUseHandler handler, RingUseDetailDao dao) {
        this.handler = handler;
        this.dao = dao;
    }

    @Override
    public void run() {
        dao.clearAll();
    }
}
