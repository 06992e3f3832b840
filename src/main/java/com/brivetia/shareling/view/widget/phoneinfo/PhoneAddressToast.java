/*
 * Shows a draggable caller information overlay at the top of the screen for a phone number,
 * showing the contact name, a shop name and logo, and a location line. show builds window layout
 * params, sizes the height from the screen, attaches the layout through addOverlay and binds its
 * views. bindView then starts an HTTP lookup, whose handler writes the location or falls back to
 * lookupLocation over a local SQLite file. The static context, views, layoutParams and touch
 * anchors are shared with the drag, close and response listeners, so they describe the overlay
 * built by the latest show call.
 */
package com.brivetia.shareling.view.widget.phoneinfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.util.http.HttpClientHolder;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class PhoneAddressToast extends WindowOverlay {
	public static final String phoneNumKey = "phoneNum";
	/**
	 * Set by each show and read later by the listeners, so it outlives the call that passed it in.
	 */
	static Context context;
	static TextView zoneView;
	static float touchX;
	static float touchY;
	private static TextView shopNameView;
	private static TextView callingNameView;
	private static ImageView logoView;
	/**
	 * Makes show return early while an overlay is up; hide clears it after removing the view.
	 */
	private static boolean showing;

	public static void show(Context context, String phoneNum, int topMarginPercent, RingInfo shopInfo) {
		if (context == null)
			return;
		if (showing)
			return;
		// Building runs under the same lock that hide takes, so a hide cannot interleave with
		// attaching and binding the window.
		synchronized (lock) {
			showing = true;
			buildView(context, phoneNum, R.layout.toast_address, topMarginPercent, shopInfo);
		}
	}

	public static void hide(Context context) {
		if (context == null)
			return;
		synchronized (lock) {
			if (overlay != null) {
				try {
					WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					windowManager.removeView(overlay);
					showing = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				overlay = null;
			}
		}
	}

	private static ViewGroup buildView(final Context context, String phoneNumber, int resId, int topMarginPercent,
			RingInfo shopInfo) {
		// Stored first because bindView reads this static context to reach the window manager.
		PhoneAddressToast.context = context;
		// The params must exist and carry their height before addOverlay attaches the view with
		// them.
		WindowManager.LayoutParams lp = createLayoutParams();
		lp.height = computeHeight(context, topMarginPercent);
		ViewGroup toast = addOverlay(context, resId, lp);
		bindView(toast, phoneNumber, topMarginPercent, shopInfo);
		return toast;
	}

	/**
	 * Static so that DragTouchListener changes x and y on this same object and passes it back to
	 * updateViewLayout.
	 */
	static WindowManager.LayoutParams layoutParams;
	static View toastView;

	private static void bindView(View toastView, String phoneNumber, final int topMarginPercent, RingInfo shopInfo) {
		// The views are assigned before requestPhoneInfo runs, so zoneView exists when the
		// response handler writes into it.
		PhoneAddressToast.toastView = toastView;
		zoneView = (TextView) toastView.findViewById(R.id.tv_opration_zone);
		shopNameView = (TextView) toastView.findViewById(R.id.tv_shopname);
		callingNameView = (TextView) toastView.findViewById(R.id.tv_incallingname);
		logoView = (ImageView) toastView.findViewById(R.id.iv_shoplogo);

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
		// Makes the logo a square a third of the screen width, e.g. a 1080 pixel wide screen gives
		// 360 by 360.
		layoutParams.width = screenWidth / 3;
		layoutParams.height = layoutParams.width;
		logoView.setLayoutParams(layoutParams);

		// Falls back to the raw number when the contacts lookup yields null or an empty name.
		String callingName = lookupContactName(MyApplication.getInstance(), phoneNumber);
		if (!TextUtils.isEmpty(callingName)) {
			callingNameView.setText(callingName);
		} else {
			callingNameView.setText(phoneNumber);
		}
		// Without shop info, a fixed name and a bundled drawable are shown instead.
		if (shopInfo != null) {
			shopNameView.setText(shopInfo.getName());
			ImageLoader.getInstance().displayImage(shopInfo.getIcon(), logoView);
		} else {
			shopNameView.setText("享铃");
			logoView.setImageResource(R.drawable.abouthead);
		}
		// The location line is filled in later, when PhoneInfoResponseHandler gets the reply.
		requestPhoneInfo(phoneNumber);
		toastView.findViewById(R.id.bl_btn_close).setOnClickListener(new CloseButtonListener());
		toastView.setOnTouchListener(new DragTouchListener());
	}

	private static WindowManager.LayoutParams createLayoutParams() {
		layoutParams = new WindowManager.LayoutParams();
		// 总是出现在应用程序窗口之上
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// 设置窗口显示的位置
		layoutParams.x = 0;
		layoutParams.y = 0;
		// 设置透明度
		layoutParams.format = PixelFormat.RGBA_8888;
		// With TOP gravity, y is an offset from the top edge, which the drag listener adjusts; the
		// flags that follow keep the overlay from taking focus, let outside touches reach the
		// window below, and let it show over the lock screen and turn the screen on.
		layoutParams.gravity = Gravity.TOP;
		// 设置窗口焦点
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | // 不可聚焦
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | // 触摸穿透
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		return layoutParams;
	}

	private static int computeHeight(Context context, int topMarginPercent) {
		int larger = getLargerSide(context);
		// Multiplies before dividing, e.g. 1920 * 40 / 100 = 768; dividing first would give 40 /
		// 100 = 0 for any percent below 100.
		return larger * topMarginPercent / 100;
	}

	private static int getLargerSide(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Takes the larger side regardless of orientation, so the height is the same in portrait
		// and landscape; API 13 and later use Display.getSize, older releases getHeight and
		// getWidth.
		int larger = isHoneycombMr2OrLater() ? largerDimension(display)
				: display.getHeight() > display.getWidth() ? display.getHeight() : display.getWidth();
		System.out.println("getLarger: " + larger);
		return larger;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private static int largerDimension(Display display) {
		Point point = new Point();
		display.getSize(point);
		return point.y > point.x ? point.y : point.x;
	}

	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	// API 13
	public static boolean isHoneycombMr2OrLater() {
		// Gates largerDimension, since Display.getSize exists only from API 13.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
	}

	public static void requestPhoneInfo(String phone) {
		AsyncHttpClient client = HttpClientHolder.getAsyncClient();
		// The reply comes back as a JSON object with text around it, which the handler strips down
		// to the braces.
		String url = "http://virtual.paipai.com/extinfo/GetMobileProductInfo?mobile=" + phone
				+ "&amount=10000&callname=getPhoneNumInfoExtCallback";
		RequestParams params = new RequestParams();
		params.put("charset", "gbk");
		// The handler keeps the number so it can fall back to the local lookup if the request
		// fails.
		client.get(MyApplication.getInstance(), url, params, new PhoneInfoResponseHandler(phone));
	}

	public static String lookupContactName(Context context, String phoneNumber) {
		Cursor cursor = null;
		// Returns null for a null context or number, and also when no contact matches or the query
		// throws.
		if (context == null || phoneNumber == null)
			return null;

		String callingName = null;
		try {
			String[] projection = { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER };
			String selection = null;
			String[] selectionArgs = null;
			String sortOrder = null;
			Uri contentUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));
			cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, sortOrder);
			// Only the first matching row's display name is used.
			if (cursor.moveToFirst()) {
				int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
				callingName = cursor.getString(nameFieldColumnIndex);
				cursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			// Thrown when the app lacks permission to read contacts; the user is shown a toast
			// with the stored context.
			e.printStackTrace();
			ToastUtil.show(PhoneAddressToast.context, "请开启享铃读取联系人权限!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return callingName;
	}

	public static void lookupLocation(Context context, String number) {
		// Fallback lookup against address.db in the app's files directory, writing its result
		// straight into zoneView; it returns early for a null context or an empty number.
		if (context == null)
			return;
		if (TextUtils.isEmpty(number))
			return;
		String location = null;
		File dbFile = new File(context.getFilesDir(), "address.db");
		SQLiteDatabase database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// Matches eleven-digit numbers that start with 1 followed by 3, 4, 5, 7 or 8; the first
		// seven digits form the key, e.g. 13812345678 gives 1381234, and its cardtype column
		// becomes the location.
		if (number.matches("^1[34578]\\d{9}$")) {
			String mobilePrefix = number.substring(0, 7);
			Cursor cursor = database.rawQuery("select cardtype from info where mobileprefix=?",
					new String[] { mobilePrefix });
			if (cursor != null) {
				if (cursor.moveToNext()) {
					location = cursor.getString(0);
				}
				cursor.close();
			}
		} else {
			// Other numbers are classed by length alone: 3, 5, 6, 7 and 8 digits get fixed labels,
			// 10 to 12 digits go through the area table, and any other length gets the unknown
			// label.
			switch (number.length()) {
			case 3:
				location = "紧急电话";
				break;
			case 5:
				location = "服务号码";
				break;
			case 6:
				location = "短号";
				break;
			case 7:
			case 8:
				location = "本地座机";
				break;
			case 10:
			case 11:
			case 12:
				// Tries a three-digit area code first, then four digits, e.g. 07551234567 tries
				// 075 and then 0755; if neither matches, the unknown label is used.
				Cursor cursor = database.rawQuery("select city from info where area=?",
						new String[] { number.substring(0, 3) });
				if (cursor != null) {
					if (cursor.moveToNext())
						location = cursor.getString(0);
					cursor.close();
				}
				if (TextUtils.isEmpty(location)) {
					cursor = database.rawQuery("select city from info where area=?",
							new String[] { number.substring(0, 4) });
					if (cursor != null) {
						if (cursor.moveToNext())
							location = cursor.getString(0);
						cursor.close();
					}
				}
				if (TextUtils.isEmpty(location))
					location = "未知";
				break;
			default:
				location = "未知";
			}
		}
		database.close();
		// Covers a mobile prefix missing from the table or a null column value.
		if (location == null)
			location = "未知";
		// zoneView is set by bindView, so this needs an overlay to have been built already.
		zoneView.setText(location);
	}

}
