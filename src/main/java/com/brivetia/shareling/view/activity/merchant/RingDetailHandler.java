/*
 * Fills RingDelActivity's detail screen from a ring-detail reply. It stores the ring on the
 * activity, then sets up the banner pager, action button, reward text, counts, description,
 * deadline and at most three discount lines. A rejected reply or a request failure shows the
 * load-failure text instead. It also posts a LineCountChecker to the activity's handler so the
 * description's line count is read after layout.
 */
package com.brivetia.shareling.view.activity.merchant;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.mine.Ring;
import com.brivetia.shareling.util.TextUtil;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.view.adapter.BannerPagerAdapter;

class RingDetailHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<Ring>>{
	final RingDelActivity activity;
	RingDetailHandler(RingDelActivity activity,Context context,boolean showLoading,boolean showError) {
		super(context, showLoading, showError);
		this.activity=activity;
	}
	/**
	 * 获取铃声详情成功
	 */
	@Override
	public void onSuccess(ReturnObjectInfo<Ring> responseInfo) {
		if (handleReturnInfo(activity,responseInfo,true)) 
		{
			// Hides any failure text left from an earlier failed load.
			activity.loadFailText.setVisibility(View.GONE);
			// Every later step reads activity.ringInfo, so it must be set before the banner, button
			// and text updates below.
			activity.ringInfo = responseInfo.data.ring;
			// The content layout may be null, so it is only shown when present.
			if (activity.contentLayout != null) {
				activity.contentLayout.setVisibility(View.VISIBLE);
			}
			// With a null or empty banner list the pager is left unset and never auto-scrolls.
			if (responseInfo.data.ringBanners != null && responseInfo.data.ringBanners.size() > 0) {
				activity.viewFlow.setAdapter(new BannerPagerAdapter(activity, responseInfo.data.ringBanners));
				// The side buffer is sized to the banner count, so three banners give a buffer of
				// 3.
				activity.viewFlow.setSideBuffer(responseInfo.data.ringBanners.size());
				activity.viewFlow.setFlowIndicator(activity.flowIndicator);
				// Passes 3000 as the time span before auto-scroll starts from the first banner.
				activity.viewFlow.setTimeSpan(3000);
				activity.viewFlow.setSelection(0);
				activity.viewFlow.startAutoScroll();
			}
			// The received label needs all three conditions: task type 1, lock flag 0 and flag 1.
			// Otherwise activity type 3 picks the order label, and anything else the use label.
			if(activity.ringInfo.getTaskType() == 1 && activity.ringInfo.getFlagLock() == 0 && activity.ringInfo.getFlag() == 1){
				activity.useButton.setText(activity.getResources().getString(R.string.hadreceive));
			}else if(activity.type == 3){
				activity.useButton.setText(activity.getResources().getString(R.string.order));
			}else{
				activity.useButton.setText(activity.getResources().getString(R.string.usering));
			}
			activity.titleText.setText(activity.ringInfo.getName());
			activity.sloganText.setText(activity.ringInfo.getSlogan());
			
			// The two-character prefix puts the price at index 2. For a price of 5 the text is
			// 奖励5元/次, and the offsets 2 and 5 passed to spannableWithSizeAndColor start at that
			// price.
			String rewardText = "奖励" + activity.ringInfo.getPrice() + "元/次";
			activity.priceText .setText(TextUtil.spannableWithSizeAndColor(activity.getApplicationContext(),rewardText,2,5,20,2,5,Color.RED));
			// Zero or negative remaining uses show the used-up message instead of a count.
			if (activity.ringInfo.getAvailableTimes() > 0) {
				activity.availableCountText.setText("剩余可用次数"+activity.ringInfo.getAvailableTimes());
			}else {
				activity.availableCountText.setText("次数已使用完,请更换铃声 ");
			}
			activity.availablePersonText.setText("剩余"+ activity.ringInfo.getAvailable() + "人可用");
			activity.brandDescriptionText.setText(activity.ringInfo.getIntroduction());
			activity.brandDescriptionAllText.setText(activity.ringInfo.getIntroduction());
			// Delayed 200 ms because getLineCount gives no useful value before the TextView has
			// been laid out.
			activity.handler.postDelayed(new LineCountChecker(this),200);
			activity.abortDateText.setText("截止日期:\t" + activity.ringInfo.getDate());
			// When no one can use the ring, the button is disabled and greyed. Nothing here
			// enables it again for other values.
			if(activity.ringInfo.getAvailable() == 0){
				activity.useButton.setEnabled(false);
				activity.useButton.setTextColor(activity.getResources().getColor(R.color.gray_divider_line));
				activity.useButton.setBackgroundResource(R.drawable.btn_bg_press);
			}
			activity.favorableList = activity.ringInfo.getDiscountlist();
			// The discount block stays hidden for a null or empty list, and only the first entry's
			// image is shown as its logo.
			if (activity.favorableList != null && activity.favorableList.size() > 0) {
				activity.favorableLayout.setVisibility(View.VISIBLE);
				activity.imageLoader.displayImage(activity.favorableList.get(0).getImageInfo(), activity.favorableLogoImage, activity.imageOptions);
				for (int i = 0; i < activity.favorableList.size(); i++) {
					// Stops after three entries, so a list of five fills only the first three text
					// views.
					if(i >= 3){
						break;
					}
					activity.favorableTexts[i].setText(activity.favorableList.get(i).getTextInfo());
					activity.favorableTexts[i].setVisibility(View.VISIBLE);
				}
			}
			activity.imageLoader.displayImage(activity.ringInfo.getIcon(), activity.shopLogoImage,activity.imageOptions);
		}else {
			activity.loadFailText.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onFailure(Throwable error) {
		// A network failure shows the same failure text as a rejected reply.
		activity.loadFailText.setVisibility(View.VISIBLE);
	}
}
