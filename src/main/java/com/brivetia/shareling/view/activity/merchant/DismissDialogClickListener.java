/*
 * Click handler that only dismisses the given dialog; the activity reference it stores is not read
 * by the click.
 */
package com.brivetia.shareling.view.activity.merchant;

import android.view.View;

import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;

class DismissDialogClickListener implements View.OnClickListener {
    final AroundRingDelActivity activity;
    private final NiftyDialogBuilder dialog;


    DismissDialogClickListener(AroundRingDelActivity activity, NiftyDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
