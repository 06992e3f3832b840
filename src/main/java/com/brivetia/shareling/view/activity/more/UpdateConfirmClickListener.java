package com.brivetia.shareling.view.activity.more;

import android.view.View;

import com.brivetia.shareling.bean.CheckUpdate;

/**
 * Same behaviour as UpdateClickListener: starts the update from the given source, then closes the
 * dialog if it is showing.
 */
class UpdateConfirmClickListener implements View.OnClickListener {
    private final CheckUpdate update;
    final CheckUpdateHandler owner;

    UpdateConfirmClickListener(CheckUpdateHandler owner, CheckUpdate update) {
        this.owner = owner;
        this.update = update;
    }

    @Override
    public void onClick(View arg0) {
        if (update.isUpdateOfbaidu) {
            owner.activity.startUpdate("baiduupdate");
        } else {
            owner.activity.startUpdate(update.apkUrl);
        }
        if (owner.activity.updateDialog!=null&&owner.activity.updateDialog.isShowing())
            owner.activity.updateDialog.dismiss();
    }
}
