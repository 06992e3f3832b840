/*
 * Keeps a single overlay view in a static slot, plus the lock that subclasses hold around it.
 * addOverlay removes whatever overlay is attached, inflates the given layout and attaches it with
 * the supplied window params.
 */
package com.brivetia.shareling.view.widget.phoneinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

public abstract class WindowOverlay {
	protected static final Object lock = new Object();
	public static ViewGroup overlay;

	public static void showMessage(Context context, String msg) {
	}

	protected static ViewGroup addOverlay(Context context, int layout, android.view.WindowManager.LayoutParams lp) {
		WindowManager windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		if (overlay != null) {
			try {
				windowManager.removeView(overlay);
				overlay = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Inflated with no parent, so the window manager applies lp rather than the layout root's
		// own parameters.
		ViewGroup newOverlay = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(layout, null);
		overlay = newOverlay;
		windowManager.addView(newOverlay, lp);

		return newOverlay;
	}

	public static void hideAll(Context context) {
	}
}
