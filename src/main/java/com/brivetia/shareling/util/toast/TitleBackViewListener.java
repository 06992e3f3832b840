package com.brivetia.shareling.util.toast;

import android.app.Activity;
import android.view.View;

class TitleBackViewListener implements View.OnClickListener {
  final TitleBar titleBar;
  private final Activity activity;

  TitleBackViewListener(TitleBar titleBar, Activity activity) {
    this.titleBar = titleBar;
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onBackPressed();
  }
}
