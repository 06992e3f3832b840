/*
 * Reloads the coupon list from page 1 in replace mode, then closes the pull-down header.
 */
package com.brivetia.shareling.view.activity.coupon;

import com.brivetia.shareling.view.widget.PullToRefreshView;

class CouponRefreshTask implements Runnable{

    private final PullToRefreshView refreshView;
        final CouponListActivity activity;

        CouponRefreshTask(CouponListActivity activity, PullToRefreshView refreshView) {
            this.activity = activity;
            this.refreshView = refreshView;
        }

        @Override
        public void run() {
            // Both fields are set before loadCoupons because CouponListHandler reads refreshing to
            // choose between replacing and appending.
            activity.page = 1;
            activity.refreshing = true;
            activity.loadCoupons();
            refreshView.onHeaderRefreshComplete();
        }
}
