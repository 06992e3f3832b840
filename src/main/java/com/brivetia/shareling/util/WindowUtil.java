/*
 * Adds and removes one floating overlay view, inflated from the popupwindow layout and centered on
 * screen. The view, window manager and isShown flag live in static fields, so a repeated show or
 * hide does nothing.
 */
package com.brivetia.shareling.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.brivetia.shareling.R;
import com.umeng.socialize.utils.Log;

public class WindowUtil {

	private static View mView = null;
	private static WindowManager mWindowManager = null;
	private static Context mContext = null;
	public static Boolean isShown = false;

	public static void showPopupWindow(Context context) {
		if (!isShown) {
			// The window manager comes from the application context, while the view is inflated
			// with the context passed in.
			mContext = context.getApplicationContext();
			mWindowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			mView = setUpView(context);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// TYPE_SYSTEM_ALERT needs the overlay permission; without it addView throws and
			// isShown stays false, so a later show tries again.
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			// A non-focusable window leaves key input with the window behind it.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.format = PixelFormat.TRANSLUCENT;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER;
			Log.e("享铃显示悬浮窗---");
			mWindowManager.addView(mView, params);
			isShown = true;
		}
	}

	public static void hidePopupWindow() {
		if (isShown && null != mView) {
			Log.e("享铃隐藏悬浮窗---");
			// Removes through the same window manager that added the view; the next show inflates
			// a new one.
			mWindowManager.removeView(mView);
			isShown = false;
		}
	}

	@SuppressLint("InflateParams")
	private static View setUpView(final Context context) {
		// With no parent, the layout's root params are dropped and the size comes from the
		// WRAP_CONTENT params set in showPopupWindow.
		return LayoutInflater.from(context).inflate(R.layout.popupwindow,
				null);
	}

}
