/*
 * Handles the banner list reply for a RingFragment. When handleReturnInfo accepts the reply and
 * the list is non-empty, it puts a BannerAdapter on the fragment's viewFlow and starts auto
 * scrolling.
 */
package com.brivetia.shareling.view.fragment.ring;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brivetia.shareling.bean.banner.MainBanner;
import com.brivetia.shareling.bean.base.ReturnListInfo;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.view.adapter.BannerAdapter;

import java.util.ArrayList;

class RingBannerHandler extends
		JsonGsonResponseHandlerWithNotify<ReturnListInfo<MainBanner>> {
	final RingFragment fragment;

	RingBannerHandler(RingFragment fragment, Context context, boolean showDialog,
			boolean showResultMessage) {
		super(context, showDialog, showResultMessage);
		this.fragment = fragment;
	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(ReturnListInfo<MainBanner> arg0) {
		// handleReturnInfo decides whether the response counts as a success; only then is arg0.data
		// read.
		if (handleReturnInfo(fragment.getActivity(), arg0, true)) {
			// A null list shows a toast and stops, and an empty one returns silently, so in both
			// cases the viewFlow keeps whatever it showed before.
			if (arg0.data == null) {
				ToastUtil.show(fragment.getActivity(), "获取数据为空,请重试!");
				return;
			}

			ArrayList<MainBanner> data = (ArrayList<MainBanner>) arg0.data;

			if (data.size() <= 0) {
				return;
			}

			fragment.viewFlow.setAdapter(new BannerAdapter(fragment.getActivity(), data));
			// The side buffer is sized to the whole banner count. The indicator, the 3000 time
			// span and the first selection are all set before auto scroll starts, which comes
			// last.
			fragment.viewFlow.setSideBuffer(data.size());
			fragment.viewFlow.setFlowIndicator(fragment.flowIndicator);
			fragment.viewFlow.setTimeSpan(3000L);
			fragment.viewFlow.setSelection(0);
			fragment.viewFlow.startAutoScroll();
		}
	}
}
