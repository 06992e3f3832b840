/*
 * Handles a click on an OrderAdapter dialog by dismissing the dialog; the stored adapter reference
 * is not used when the click runs.
 */
package com.brivetia.shareling.view.adapter;

import android.view.View;

import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;

class DismissListener implements View.OnClickListener {

	final OrderAdapter adapter;
	private final NiftyDialogBuilder dialog;

	DismissListener(OrderAdapter adapter, NiftyDialogBuilder dialog) {
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}

}
