/*
 * Applies a page returned by the coupon service to CouponListActivity. In refresh mode the page
 * becomes the whole list; otherwise it is appended. The adapter and the empty-state view are then
 * updated.
 */
package com.brivetia.shareling.view.activity.coupon;

import android.content.Context;
import android.view.View;

import com.brivetia.shareling.bean.base.ReturnListInfo;
import com.brivetia.shareling.bean.coupon.Coupon;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

import java.util.ArrayList;

class CouponListHandler extends JsonGsonResponseHandlerWithNotify<ReturnListInfo<Coupon>> {

    final CouponListActivity activity;

    CouponListHandler(CouponListActivity activity, Context context, boolean isShowLoading, boolean isShowToast) {
        super(context, isShowLoading, isShowToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ReturnListInfo<Coupon> result) {
        if (handleReturnInfo(activity, result, true)) {
            if (activity.refreshing){
                // result.data must be an ArrayList for this cast. A null page here leaves the
                // empty-state view showing.
                activity.coupons = (ArrayList<Coupon>) result.data;
            }else{
                ArrayList<Coupon> moreCoupons = (ArrayList<Coupon>) result.data;
                if (moreCoupons != null && moreCoupons.size() > 0){
                    activity.coupons.addAll(moreCoupons);
                }else{
                    // An empty extra page changes nothing: for example, page 3 returning 0 coupons
                    // leaves the list and the empty-view state as they were.
                    return;
                }
            }

            activity.adapter.setCoupons(activity.coupons);
            if(activity.coupons != null && activity.coupons.size() > 0){
                activity.emptyView.setVisibility(View.GONE);
            }else{
                activity.emptyView.setVisibility(View.VISIBLE);
            }   
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
}
}
