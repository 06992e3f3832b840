/*
 * Confirm-button handler for an update dialog: it starts the update service, then dismisses the
 * activity's dialog when it is open.
 */
package com.brivetia.shareling.view.activity.more;

import android.view.View;

import com.brivetia.shareling.bean.CheckUpdate;

class UpdateConfirmClickListener implements View.OnClickListener {
    private final CheckUpdate update;
    final CheckUpdateHandler owner;

    UpdateConfirmClickListener(CheckUpdateHandler owner, CheckUpdate update) {
        this.owner = owner;
        this.update = update;
    }

    @Override
    public void onClick(View v) {
        // The flag chooses the argument: baiduupdate when isUpdateOfbaidu is true, otherwise the
        // apkUrl from the update info.
        if (update.isUpdateOfbaidu) {
            owner.activity.startUpdateService("baiduupdate");
        } else {
            owner.activity.startUpdateService(update.apkUrl);
        }
        // Dismissal comes after the service starts; the checks make a click with no open dialog
        // pass quietly.
        if (owner.activity.dialog!=null&&owner.activity.dialog.isShowing())
            owner.activity.dialog.dismiss();
    }
}
