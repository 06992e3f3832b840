/*
 * Click listener that removes rootView from the given WindowManager, closing a view added through
 * that manager for HelpActivity. It does nothing when either reference is null.
 */
package com.brivetia.shareling.view.activity.more;

import android.view.View;
import android.view.WindowManager;

class WindowDismissListener implements View.OnClickListener {
    final HelpActivity activity;
    private final WindowManager windowManager;
    private final View rootView;

    WindowDismissListener(HelpActivity activity, WindowManager windowManager, View rootView) {
        this.activity = activity;
        this.windowManager = windowManager;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View v) {
        if (windowManager != null && rootView != null) {
            windowManager.removeView(rootView);
        }
    }
}
