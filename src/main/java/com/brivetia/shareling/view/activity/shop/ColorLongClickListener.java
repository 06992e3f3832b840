/*
 * Long-click listener for the colour grid that returns false, so the long press is not consumed.
 */
package com.brivetia.shareling.view.activity.shop;

import android.view.View;

class ColorLongClickListener implements View.OnLongClickListener {
    final ShopDelActivity activity;

    ColorLongClickListener(ShopDelActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
