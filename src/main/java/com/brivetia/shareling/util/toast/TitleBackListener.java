/*
 * Click handler for the title bar's back area that behaves like the system back key by calling the
 * activity's onBackPressed.
 */
package com.brivetia.shareling.util.toast;

import android.app.Activity;
import android.view.View;

class TitleBackListener implements View.OnClickListener {
  final TitleBar titleBar;
  private final Activity activity;

  TitleBackListener(TitleBar titleBar, Activity activity) {
    this.titleBar = titleBar;
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onBackPressed();
  }
}
