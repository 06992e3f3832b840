/*
 * Help screen that walks the user through per-manufacturer permission settings. On a supported
 * manufacturer's first visit, a guide from a ViewStub appears with two buttons that hide when
 * tapped. Tapping the white-list button opens that vendor's permission page through a task object
 * and, 1.5 s later, floats a full-screen hint window over it. On other manufacturers the action
 * buttons are hidden and an explanatory text is shown instead.
 */
package com.brivetia.shareling.view.activity.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.permission.HuaWeiTask;
import com.brivetia.shareling.util.permission.MeiZuTask;
import com.brivetia.shareling.util.permission.MiuiTask;
import com.brivetia.shareling.util.permission.VivoTask;
import com.brivetia.shareling.view.activity.BaseActivity;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

	private TextView permissionText;
	private TextView permissionButton;
	private TextView whiteButton;
	private TextView autoStartButton;

	/**
	 * Main-thread handler used only to post the delayed hint window.
	 */
	private Handler handler = new Handler();

	private Button floatWhiteButton;

	private Button floatAutoStartButton;

	private ViewStub guideStub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		AppPrefs appPrefs = AppPrefs.getInstance();
		// The "guid" flag makes the guide a one-time thing: it is checked here and set true just
		// below whatever the outcome.
		if (PathConfig.SUPPORTED_MANUFACTURERS.contains(Build.MANUFACTURER) && !appPrefs.getBoolean(this, "guid", false)) {
			guideStub = (ViewStub) findViewById(R.id.viewstub_set);
			guideStub.inflate();
			floatWhiteButton = (Button) findViewById(R.id.btn_float_white);
			floatWhiteButton.setOnClickListener(this);
			floatAutoStartButton = (Button) findViewById(R.id.btn_float_auto_start);
			floatAutoStartButton.setOnClickListener(this);
		}
		// Written on every visit, including on unsupported devices, so after the first visit the
		// guide never inflates.
		appPrefs.putBoolean(this, "guid", true);

		titleHelper.setTitle(getString(R.string.help_title));
		findViewById(R.id.btn_white).setOnClickListener(this);

		permissionButton = (TextView) findViewById(R.id.tv_permission_btn);
		whiteButton = (TextView) findViewById(R.id.btn_white);
		autoStartButton = (TextView) findViewById(R.id.btn_auto_start);

		permissionText = (TextView) findViewById(R.id.tv_permisson);
		// Same list check as above; unsupported devices lose the three buttons and get the text
		// view instead.
		if (!PathConfig.SUPPORTED_MANUFACTURERS.contains(Build.MANUFACTURER)) {
			permissionButton.setVisibility(View.GONE);
			whiteButton.setVisibility(View.GONE);
			autoStartButton.setVisibility(View.GONE);
			permissionText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_white:
			// Each manufacturer string picks its own task class; a supported manufacturer that
			// matches none of these four branches gets no action on this button.
			if (Build.MANUFACTURER.equals("Xiaomi")) {
				MiuiTask task = new MiuiTask(MyApplication.getInstance());
				task.openPermissionSettings();

				// The 1500 ms delay lets the settings screen come up first, so the hint window
				// lands on top of it.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showPermissionWindow();
					}
				}, 1500);
			} else if (Build.MANUFACTURER.equals("HUAWEI")) {
				HuaWeiTask task=new HuaWeiTask(MyApplication.getInstance());
				task.openPermissionSettings();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showPermissionWindow();
					}
				}, 1500);
			} else if (Build.MANUFACTURER.equals("BBK")) {
				VivoTask task=new VivoTask(MyApplication.getInstance());
				task.openPermissionSettings();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showPermissionWindow();
					}
				}, 1500);
			} else if (Build.MANUFACTURER.equals("Meizu")) {
				MeiZuTask task=new MeiZuTask(MyApplication.getInstance());
				task.openPermissionSettings();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showPermissionWindow();
					}
				}, 1500);
			}
			break;
		case R.id.btn_float_white:
			// INVISIBLE rather than GONE keeps the guide layout's spacing, and isShown below then
			// reports false.
			floatWhiteButton.setVisibility(View.INVISIBLE);
			break;

		case R.id.btn_float_auto_start:
			floatAutoStartButton.setVisibility(View.INVISIBLE);
			break;
		}

		// guideStub is non-null only when the guide was inflated in onCreate, which also bound
		// both float buttons; it is nulled after hiding so this check stops running.
		if (guideStub != null) {
			// Once both float buttons have been tapped, in either order, the whole guide is
			// hidden.
			if (!floatWhiteButton.isShown()) {
				if (!floatAutoStartButton.isShown()) {
					guideStub.setVisibility(View.GONE);
					guideStub = null;
				}
			}
		}
	}

	@SuppressLint("InflateParams")
	public void showPermissionWindow() {
		// Uses the application context, so the window manager and inflater are not tied to this
		// activity.
		final WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.window_permisson, null);
		// The dismiss listener receives the same window manager and view, so the button can remove
		// the window that was added.
		view.findViewById(R.id.btn_set).setOnClickListener(new WindowDismissListener(this, windowManager, view));
		// Alpha 120 out of 255 makes the background roughly half transparent.
		view.findViewById(R.id.ll_bg).getBackground().setAlpha(120);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// A system-alert window floats above other apps, including the settings screen just
		// opened; adding it depends on the overlay permission being available.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		params.format = PixelFormat.TRANSLUCENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height =  WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		windowManager.addView(view, params);
	}

}
