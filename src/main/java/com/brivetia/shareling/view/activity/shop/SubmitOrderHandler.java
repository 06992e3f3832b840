/*
 * Handles the reply to an order submission from ShopDelActivity. Once the shared return-info check
 * passes and data is present, it toasts the server's message. If the reply's amountCharge is above
 * zero, it opens PayActivity for a result, passing the account number, the amount and type 1;
 * otherwise it goes straight to the order list. Null data gets a fixed failure toast and no
 * navigation.
 */
package com.brivetia.shareling.view.activity.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.shop.ShopDel;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.activity.order.OrderListActivity;
import com.brivetia.shareling.view.activity.pay.PayActivity;

class SubmitOrderHandler extends
		JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<ShopDel>> {

	final ShopDelActivity activity;
	SubmitOrderHandler(ShopDelActivity activity, Context context, boolean showProgressDialog,
			boolean showToast) {
		super(context, showProgressDialog, showToast);
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(ReturnObjectInfo<ShopDel> info) {
		if (handleReturnInfo(activity, info, true)) {
			if (info.data == null) {
				ToastUtil.show(activity.getApplicationContext(),
						"\u63d0\u4ea4\u5931\u8d25,\u8bf7\u91cd\u8bd5!");
			} else {
				ToastUtil.show(activity.getApplicationContext(),
						info.msg);
				// Any amount of zero or less means there is nothing to pay; for example,
				// amountCharge 0 goes straight to OrderListActivity.
				if(info.data.amountCharge > 0){
					Intent intent = new Intent(
							activity, PayActivity.class);
					// getUserInfo() is dereferenced without a check, so a user must be logged in by
					// this point.
					intent.putExtra("account", MyApplication
							.getInstance().getUserInfo().number);
					intent.putExtra("amount",
							info.data.amountCharge);
					intent.putExtra("type", 1);
					// With request code 0, the result of the payment screen is delivered back to
					// ShopDelActivity.
					ActivityNavigator.startActivityForResult(
							activity, intent, 0);
				}else{
					ActivityNavigator.startActivity(
							activity, OrderListActivity.class,
							false, false);
				}
				
			}
		}
	}

	/**
	 * The body is empty, so this handler adds no UI change of its own on a transport failure.
	 */
	@Override
	public void onFailure(Throwable e) {
	}

}
