/*
 * Copies a successful merchant detail reply into AroundRingDelActivity. It replaces the activity's
 * shopDetail and coupons and fills the title, banner flow, texts, distance, praise state, phones
 * and logo. It then posts an ExpandToggleRunnable on the activity's handler so the description
 * length can be checked once laid out. A rejected reply or a transport failure only shows the
 * load-fail view.
 */
package com.brivetia.shareling.view.activity.merchant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brivetia.shareling.bean.around.AroundRingDel;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.MoneyUtil;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.view.adapter.BannerImageAdapter;

import java.util.ArrayList;

class AroundRingDetailHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<AroundRingDel>> {
    final AroundRingDelActivity activity;


    AroundRingDetailHandler(AroundRingDelActivity activity, Context context, boolean showProgressDialog, boolean showToast) {
        super(context, showProgressDialog, showToast);
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onSuccess(ReturnObjectInfo<AroundRingDel> result) {
        // handleReturnInfo decides whether the reply counts as success, and result.data is read
        // only after it returns true.
        if (handleReturnInfo(activity, result, true)) {
            activity.loadFailView.setVisibility(View.GONE);
            activity.shopDetail = result.data;
            activity.titleHelper.setTitle(activity.shopDetail.merchantName);
            activity.viewFlow.setAdapter(new BannerImageAdapter(activity,activity.shopDetail.imgSrc));
            // A null image list gives a side buffer of zero instead of dereferencing null; the
            // adapter still receives the null list.
            activity.viewFlow.setSideBuffer(activity.shopDetail.imgSrc == null ? 0 : activity.shopDetail.imgSrc.size());// 设置边缘图片数量
            activity.viewFlow.setFlowIndicator(activity.flowIndicator);
            activity.viewFlow.setTimeSpan(3000);// 设置为循环获取图片模式,3秒
            activity.viewFlow.setSelection(0);
            activity.viewFlow.startAutoScroll();// 开始滚动

            activity.descriptionView.setText(activity.shopDetail.introduce);
            activity.descriptionAllView.setText(activity.shopDetail.introduce);
            
            // Distance is in metres below 1000, so 850 shows as "850m"; 1000 or more goes through
            // MoneyUtil.divide by 1000.00 at scale 2 and gets a "km" suffix.
            if(activity.shopDetail.km >= 1000){
                activity.distanceView.setText(String.valueOf(MoneyUtil.divide(activity.shopDetail.km, 1000.00, 2)) + "km");
            }else{
                activity.distanceView.setText(activity.shopDetail.km + "m");
            }
            
            // A flag other than 0 or 1 leaves the praise button's checked state as it was.
            activity.praiseButton.setText(String.valueOf(activity.shopDetail.good));
            // 0: not praised, 1: praised
            switch (activity.shopDetail.flag) {
                case 0:
                    activity.praiseButton.setChecked(false);
                    break;
                case 1:
                    activity.praiseButton.setChecked(true);
                    break;
            }
            activity.addressView.setText(activity.shopDetail.address);
            activity.telView.setText(activity.shopDetail.phone);
            if (!TextUtils.isEmpty(activity.shopDetail.phone2)) {
                activity.telView2.setVisibility(View.VISIBLE);
                activity.telView2.setText(activity.shopDetail.phone2);
            } else {
                activity.telView2.setVisibility(View.GONE);
            }
            activity.useHintView.setText(activity.shopDetail.content);
            // The logo reuses the first banner image; with no images the logo view is left
            // untouched.
            if (activity.shopDetail.imgSrc != null && activity.shopDetail.imgSrc.size() > 0) {
                activity.imageLoader.displayImage(activity.shopDetail.imgSrc.get(0).imgsrc, activity.logoView, activity.imageOptions);
            }
            
            activity.coupons = (ArrayList) activity.shopDetail.CouponsExtends;
            activity.adapter.setCoupons(activity.coupons);
            // The 200 ms delay gives the new description time to be laid out, because before
            // layout TextView.getLineCount reports 0 and the show-all button would be hidden.
            activity.handler.postDelayed(new ExpandToggleRunnable(this), 200);
        } else {
            activity.loadFailView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        activity.loadFailView.setVisibility(View.VISIBLE);
    }
}
