/*
 * Click handler for a dialog's call button that dismisses the dialog first, then starts an
 * ACTION_CALL intent built from "tel:" plus the stored number. Unlike ACTION_DIAL, ACTION_CALL
 * places the call at once and needs the CALL_PHONE permission.
 */
package com.brivetia.shareling.view.activity.merchant;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;

class CallPhoneClickListener implements android.view.View.OnClickListener {
    final AroundRingDelActivity activity;
    private final NiftyDialogBuilder dialog;
    private final String phoneNumber;

    CallPhoneClickListener(AroundRingDelActivity activity, NiftyDialogBuilder dialog, String phoneNumber) {
        this.activity = activity;
        this.dialog = dialog;
        this.phoneNumber = phoneNumber;
    }


    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        this.activity.startActivity(intent);  
    }
}
