/*
 * Click handler that starts MainActivity from the given activity through ActivityNavigator,
 * passing true as the final argument.
 */
package com.brivetia.shareling.view.adapter;

import android.app.Activity;
import android.view.View;

import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.view.activity.MainActivity;

class EnterMainClickListener implements View.OnClickListener {
    private final Activity activity;
    final WelComePagerAdapter adapter;

    EnterMainClickListener(WelComePagerAdapter welComePagerAdapter, Activity context) {
        adapter = welComePagerAdapter;
        activity = context;
    }

    @Override
    public void onClick(View view) {
        ActivityNavigator.startActivity(activity, MainActivity.class, true);
    }
}
