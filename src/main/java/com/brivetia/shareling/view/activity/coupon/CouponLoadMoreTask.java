/*
 * Fetches the next coupon page in append mode, then closes the pull-up footer.
 */
package com.brivetia.shareling.view.activity.coupon;

import com.brivetia.shareling.view.widget.PullToRefreshView;

class CouponLoadMoreTask implements Runnable{

    private final PullToRefreshView refreshView;
    final CouponListActivity activity;

    CouponLoadMoreTask(CouponListActivity activity,PullToRefreshView refreshView) {
        this.activity = activity;
        this.refreshView = refreshView;
    }

    @Override
    public void run() {
        // refreshing must be false before loadCoupons, because CouponListHandler reads it to
        // append rather than replace; for example, page 1 becomes 2.
        activity.page++;
        activity.refreshing = false;
        activity.loadingMore = true;
        activity.loadCoupons();
        refreshView.onFooterRefreshComplete();
    }
}
