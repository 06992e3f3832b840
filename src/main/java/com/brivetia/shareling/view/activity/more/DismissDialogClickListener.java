/*
 * Closes the dialog held by the activity of its CheckUpdateHandler; the null and isShowing checks
 * make a click with no open dialog do nothing.
 */
package com.brivetia.shareling.view.activity.more;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final CheckUpdateHandler owner;

    DismissDialogClickListener(CheckUpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.activity.dialog!=null&&owner.activity.dialog.isShowing())
            owner.activity.dialog.dismiss();
    }
}
