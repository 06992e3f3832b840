/*
 * Click handler that forwards the coupon captured at construction to the adapter's listener
 * through onCouponSelected, so each row needs its own instance.
 */
package com.brivetia.shareling.view.adapter;

import android.view.View;

import com.brivetia.shareling.bean.around.CouponsList;

class CouponDetailClickListener implements View.OnClickListener {
    final CouponListAdapter adapter;
    private final CouponsList coupon;

    CouponDetailClickListener(CouponListAdapter adapter, CouponsList coupon) {
        this.adapter = adapter;
        this.coupon = coupon;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onCouponSelected(coupon);
    }
}
