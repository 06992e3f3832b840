/*
 * Confirm-button handler for a dialog on the detail screen: it closes the dialog, then calls the
 * activity's logout, so the dialog is gone before logout starts.
 */
package com.brivetia.shareling.view.activity.more;

import android.view.View;

import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;

class DetailDialogConfirmListener implements View.OnClickListener {
    private final NiftyDialogBuilder dialog;
    final DetailActivity activity;

    DetailDialogConfirmListener(DetailActivity activity, NiftyDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.logout();
    }
}
