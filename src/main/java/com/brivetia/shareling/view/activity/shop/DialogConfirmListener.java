/*
 * Handles the confirm click on a dialog shown by ShopDelActivity: it dismisses the dialog first,
 * then asks the activity to submit the order.
 */
package com.brivetia.shareling.view.activity.shop;

import android.view.View;

import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;

class DialogConfirmListener implements View.OnClickListener {

	final ShopDelActivity activity;
	private final NiftyDialogBuilder dialog;

	DialogConfirmListener(ShopDelActivity activity, NiftyDialogBuilder dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.submitOrder();
	}

}
