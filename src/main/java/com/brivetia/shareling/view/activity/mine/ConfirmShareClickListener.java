/*
 * Handles the confirm button of the share prompt: it closes the dialog, stores false under
 * "isShare", then starts the charge through submitCharge.
 */
package com.brivetia.shareling.view.activity.mine;

import android.view.View;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;

class ConfirmShareClickListener implements View.OnClickListener {
	private final NiftyDialogBuilder dialog;
	final ChongZhiActivity activity;
	
	ConfirmShareClickListener(ChongZhiActivity activity, NiftyDialogBuilder dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		AppPrefs.getInstance().putBoolean(MyApplication.getInstance(), "isShare", false);
		
		// The flag is cleared before this call, so it already reads false when the charge is
		// submitted.
		activity.submitCharge();
	}
}
