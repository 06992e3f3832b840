/*
 * Handles the reply to an order operation started from OrderAdapter, using the adapter's activity
 * as its context. Once the shared return-info check passes, it toasts the server message. It hides
 * the row's status view only when the reply code is 0.
 */
package com.brivetia.shareling.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class OrderOperationHandler extends
		JsonGsonResponseHandlerWithNotify<BaseReturnInfo> {

	final OrderAdapter adapter;
	private final TextView statusView;

	OrderOperationHandler(OrderAdapter adapter, Context context,
			boolean showProgress, boolean showToast, TextView statusView) {
		super(context, showProgress, showToast);
		this.adapter = adapter;
		this.statusView = statusView;
	}

	@Override
	public void onSuccess(BaseReturnInfo info) {
		if (handleReturnInfo(adapter.activity, info, true)) {
			ToastUtil.show(adapter.activity, info.msg);
			// Any code other than 0 still shows the message toast, but the status view stays
			// visible.
			if (info.code == 0) {
				this.statusView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
