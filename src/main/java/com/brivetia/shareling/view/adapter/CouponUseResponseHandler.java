/*
 * Receives the reply to a coupon redeem request made by CouponAdapter. onSuccess lets
 * handleReturnInfo judge the reply against the adapter's activity and, only when that returns
 * true, passes the reply's data to the adapter's listener.
 */
package com.brivetia.shareling.view.adapter;

import android.content.Context;

import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.coupon.UseCoupons;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class CouponUseResponseHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<UseCoupons>> {
    final CouponAdapter adapter;

    CouponUseResponseHandler(CouponAdapter couponAdapter, Context context, boolean showDailog,
                             boolean async) {
        super(context, showDailog, async);
        adapter = couponAdapter;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<UseCoupons> arg0) {
        boolean state = handleReturnInfo(adapter.activity, arg0, true);
        if(state){
            UseCoupons uc = arg0.data;
            adapter.listener.onCouponUsed(uc);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
