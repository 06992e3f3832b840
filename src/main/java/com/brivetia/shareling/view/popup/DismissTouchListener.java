/*
 * Closes the share popup when a finger lifts above the top edge of its inner pop_layout view.
 */
package com.brivetia.shareling.view.popup;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.brivetia.shareling.R;

class DismissTouchListener implements View.OnTouchListener {
    final SharePopup popup;

    DismissTouchListener(SharePopup popup) {
        this.popup = popup;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {

        // Both values are in content-view coordinates if pop_layout is its direct child: with a
        // top of 300, lifting at y 120 dismisses and y 450 does not; returning true consumes every
        // touch.
        int height = popup.contentView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                popup.dismiss();
            }
        }
        return true;
    }
}
