/*
 * Click listener that dismisses the NiftyDialogBuilder it was built with; the FabActivity
 * reference is stored but never read in onClick.
 */
package com.brivetia.shareling.view.activity.more;

import android.view.View;

import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;

class DismissDialogListener implements View.OnClickListener {
    final FabActivity activity;
    private final NiftyDialogBuilder dialog;

    DismissDialogListener(FabActivity activity, NiftyDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
