/*
 * Click handler that closes the dialog it was built with and does nothing else, leaving the detail
 * screen as it was.
 */
package com.brivetia.shareling.view.activity.more;

import android.view.View;

import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;

class DialogDismissListener implements View.OnClickListener {
    private final NiftyDialogBuilder dialog;
    final DetailActivity activity;

    DialogDismissListener(DetailActivity activity, NiftyDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
