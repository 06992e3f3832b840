/*
 * Runnable whose run() only calls showPermissionWindow on the HelpActivity passed to its
 * constructor.
 */
package com.brivetia.shareling.view.activity.more;

class HelpRetryRunnable implements Runnable {
    final HelpActivity activity;

    HelpRetryRunnable(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showPermissionWindow();
    }
}
