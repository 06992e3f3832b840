/*
 * Runnable whose run() only calls showPermissionWindow on the HelpActivity passed to its
 * constructor.
 */
package com.brivetia.shareling.view.activity.more;

class HelpUpdateRunnable implements Runnable {
    final HelpActivity activity;

    HelpUpdateRunnable(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showPermissionWindow();
    }
}
