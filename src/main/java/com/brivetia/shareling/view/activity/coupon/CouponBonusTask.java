/*
 * Fills the bonus overlay's amount with the used coupon's merchant profit, prefixed with the yuan
 * sign. CouponListActivity posts it 300 ms after showing the overlay.
 */
package com.brivetia.shareling.view.activity.coupon;

import com.brivetia.shareling.bean.coupon.UseCoupons;

class CouponBonusTask implements Runnable{
    final CouponListActivity activity;
    private final UseCoupons coupons;

    CouponBonusTask(CouponListActivity activity, UseCoupons coupons) {
        this.activity = activity;
        this.coupons = coupons;
    }

    @Override
    public void run() {
        activity.bonusMoneyView.setText("￥" + coupons.merchantProfit);
    }
}
