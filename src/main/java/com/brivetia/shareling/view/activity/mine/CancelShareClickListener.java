/*
 * Handles the cancel button of the share prompt: it closes the dialog and stores false under the
 * "isShare" preference, without submitting a charge.
 */
package com.brivetia.shareling.view.activity.mine;

import android.view.View;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;

class CancelShareClickListener implements View.OnClickListener {
	private final NiftyDialogBuilder dialog;
	final ChongZhiActivity activity;
	
	CancelShareClickListener(ChongZhiActivity activity, NiftyDialogBuilder dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		AppPrefs.getInstance().putBoolean(MyApplication.getInstance(), "isShare", false);
	}
}
