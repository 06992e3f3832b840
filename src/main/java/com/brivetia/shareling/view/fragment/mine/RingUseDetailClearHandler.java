/*
 * Handles the reply to clearing ring-use details. On success it empties the local detail table on
 * a new thread through ClearDetailTask. On finish it asks MineFragment to reload the profit and
 * the used ring.
 */
package com.brivetia.shareling.view.fragment.mine;

import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.db.RingUseDetailDao;
import com.brivetia.shareling.util.http.webservice.BaseCallback;

/**
 *
 *         铃声使用统计详情清空处理类
 */
class RingUseDetailClearHandler extends BaseCallback<BaseReturnInfo> {
    final MineFragment fragment;

	private final RingUseDetailDao detailDao;

    RingUseDetailClearHandler(MineFragment mineFragment,boolean hasProgress,RingUseDetailDao dao) {
        super(hasProgress);
        this.fragment = mineFragment;
		detailDao = dao;
    }

    @Override
    public void onSuccess(BaseReturnInfo result) {
		new Thread(new ClearDetailTask(this, detailDao)).start();
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // These requests are not ordered after the clearing thread, which may still be running
        // when they start.
        this.fragment.requestMyProfit();
        this.fragment.requestUsedRing();
    }
}
