/*
 * Opens the shop detail screen for a tapped coupon, passing that coupon's shopId as the ShopID
 * extra.
 */
package com.brivetia.shareling.view.activity.coupon;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.view.activity.merchant.AroundRingDelActivity;

class CouponItemClickListener implements AdapterView.OnItemClickListener {
    final CouponListActivity activity;

    CouponItemClickListener(CouponListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(activity, AroundRingDelActivity.class);
        // position indexes activity.coupons, the same list the handler last passed to the adapter,
        // so the two must stay in step.
        intent.putExtra("ShopID", activity.coupons.get(position).shopId);
        ActivityNavigator.startActivity(activity, intent, false, false);
    }
}
