/*
 * Receives the reply to a request made by BillHistoryActivity. On success it starts a new thread
 * running ClearRingUseRunnable with the same DAO. On failure it only calls the base handler, so
 * the local rows stay in place.
 */
package com.brivetia.shareling.view.activity.more;

import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.db.RingUseDetailDao;
import com.brivetia.shareling.util.http.webservice.BaseCallback;

/**
 * Once the server acknowledges the request, it clears the uploaded rows of the local ring-use table.
 */
class ClearRingUseHandler extends BaseCallback<BaseReturnInfo> {
    private final RingUseDetailDao dao;
    final BillHistoryActivity activity;

    ClearRingUseHandler(BillHistoryActivity activity, boolean showDialog, RingUseDetailDao dao) {
        super(showDialog);
        this.activity = activity;
        this.dao = dao;
    }

    @Override
    public void onSuccess(BaseReturnInfo entity) {
        new Thread(new ClearRingUseRunnable(this, dao)).start();

    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
    }
}
