/*
 * Click handler for a coupon row's use button: it keeps the adapter and the coupon bound at
 * getView time and, on click, asks the adapter to redeem that coupon's id.
 */
package com.brivetia.shareling.view.adapter;

import android.view.View;

import com.brivetia.shareling.bean.coupon.Coupon;

class CouponUseClickListener implements View.OnClickListener {
    final CouponAdapter adapter;
    private final Coupon coupon;

    CouponUseClickListener(CouponAdapter adapter, Coupon coupon) {
        this.adapter = adapter;
        this.coupon = coupon;
    }

    @Override
    public void onClick(View v) {
        CouponAdapter.requestUseCoupon(adapter, coupon.id);
    }
}
