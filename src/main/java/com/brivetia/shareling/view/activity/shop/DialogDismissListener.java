/*
 * Click handler for the confirm dialog's cancel button. It only dismisses the dialog it was given,
 * so no order is sent and no activity state changes.
 */
package com.brivetia.shareling.view.activity.shop;

import android.view.View;

import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;

class DialogDismissListener implements View.OnClickListener {
	final ShopDelActivity activity;
	private final NiftyDialogBuilder dialog;

	DialogDismissListener(ShopDelActivity activity, NiftyDialogBuilder dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}

}
