/*
 * Starts the app update when this button is clicked, then closes the activity's dialog if it is
 * still showing.
 */
package com.brivetia.shareling.view.activity.more;

import android.view.View;

import com.brivetia.shareling.bean.CheckUpdate;

class UpdateClickListener implements View.OnClickListener {
    private final CheckUpdate update;
    final CheckUpdateHandler owner;

    UpdateClickListener(CheckUpdateHandler owner, CheckUpdate update) {
        this.owner = owner;
        this.update = update;
    }

    @Override
    public void onClick(View v) {
        // With isUpdateOfbaidu set, the fixed string baiduupdate is passed instead of apkUrl, so
        // apkUrl is not read in that case.
        if (update.isUpdateOfbaidu) {
            owner.activity.startUpdateService("baiduupdate");
        } else {
            owner.activity.startUpdateService(update.apkUrl);
        }
        if (owner.activity.dialog!=null&&owner.activity.dialog.isShowing())
            owner.activity.dialog.dismiss();
    }
}
