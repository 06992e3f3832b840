/*
 * Lets the user drag the phone info overlay, moving its window by the finger's travel since the
 * previous event, using the touch anchors and layout params held in PhoneAddressToast.
 */
package com.brivetia.shareling.view.widget.phoneinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

 class DragTouchListener implements View.OnTouchListener {
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the view moves during the drag, which would
			// shift view-relative coordinates.
			PhoneAddressToast.touchX = event.getRawX();
			PhoneAddressToast.touchY = event.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			float xNew = event.getRawX();
			float yNew = event.getRawY();
			float dx = xNew - PhoneAddressToast.touchX;
			float dy = yNew - PhoneAddressToast.touchY;
			// Adding 0.5 before the cast rounds a positive delta, e.g. 3.6 becomes 4, while a
			// negative one is truncated toward zero, e.g. -3.6 gives -3.
			PhoneAddressToast.layoutParams.x = (int) (dx + 0.5f) + PhoneAddressToast.layoutParams.x;
			PhoneAddressToast.layoutParams.y = (int) (dy + 0.5f) + PhoneAddressToast.layoutParams.y;

			if (PhoneAddressToast.toastView == null || PhoneAddressToast.context == null)
				return false;
			WindowManager windowManager = (WindowManager) PhoneAddressToast.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			try {
				windowManager.updateViewLayout(PhoneAddressToast.toastView, PhoneAddressToast.layoutParams);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// Moving the anchor to this event keeps the next delta incremental; otherwise the
			// whole travel so far would be added again on every move.
			PhoneAddressToast.touchX = xNew;
			PhoneAddressToast.touchY = yNew;

			break;
		}
		// Returning true for ACTION_DOWN keeps the following move events coming to this listener.
		return true;
	}
}
