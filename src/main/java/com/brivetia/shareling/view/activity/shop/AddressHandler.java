/*
 * Handles the server reply that carries the delivery address for ShopDelActivity. Once the shared
 * return-info check passes, it stores the address on the activity. It then sets the modify button
 * to one of two fixed labels, depending on whether an address came back. When one did, it also
 * fills the address, receiver and phone views.
 */
package com.brivetia.shareling.view.activity.shop;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.shop.Address;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class AddressHandler extends
		JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<Address>> {

	final ShopDelActivity activity;

	AddressHandler(ShopDelActivity activity, Context context, boolean showProgressDialog,
			boolean showToast) {
		super(context, showProgressDialog, showToast);
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(ReturnObjectInfo<Address> info) {
		// When handleReturnInfo rejects the reply, nothing here runs, so the activity keeps any
		// address it already had.
		if (handleReturnInfo(activity, info, true)) {
			activity.address = info.data;
			// A null address is still stored, so the activity can tell later that none exists; in
			// that case only the button label changes, and the three text views keep their
			// previous text.
			if (activity.address == null) {
				activity.modifyAddressText.setText("\u6dfb\u52a0");
			} else {
				activity.modifyAddressText.setText("\u4fee\u6539");
			}
			if (activity.address != null) {
				// The region text and the street address are joined with a tab.
				activity.addressText.setText(activity.address.addresspca
						+ "\t" + activity.address.address);
				activity.receiverText.setText(activity.address.name);
				activity.telText.setText(activity.address.telphone);
			}
		}
	}

}
