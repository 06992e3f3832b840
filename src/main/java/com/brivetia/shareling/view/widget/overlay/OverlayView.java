/*
 * Shows a draggable floating window over other apps, including the lock screen, when a call comes
 * in. It fills the window with the caller's contact name or number, a merchant name and logo from
 * the given RingInfo, and a carrier and region line. show marks the overlay as shown, builds
 * window parameters, sizes the window from a percentage of the longer screen side and then binds
 * the views; hide removes the window and clears that mark. Views, context and layout parameters
 * are static fields, so callbacks read whatever the latest show stored. The region line is filled
 * asynchronously, from a remote lookup first and from the bundled address.db when that fails.
 */
package com.brivetia.shareling.view.widget.overlay;

import android.annotation.SuppressLint;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.AddressInfo;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.util.http.HttpRequestClient;
import com.brivetia.shareling.util.view.ToastUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.Header;

public class OverlayView extends Overlay {
	
	private static TextView tv_opration_zone;		// 运营商标记
	private static TextView tv_shopname;			// 电话商户名称
	private static TextView tv_incallingname;		// 打入电话的号码
	private static ImageView iv_shoplogo;			// 电话商户logo
	public final static String EXTRA_PHONE_NUM = "phoneNum";
	
	/**
	 * Root view of the current overlay; the drag listener moves it and treats null as the overlay
	 * being gone.
	 */
	private static View mView;
	/**
	 * Raw screen coordinates of the last touch event the drag listener handled, so each move adds
	 * only the change since that event.
	 */
	private static float startX;
	private static float startY;
    /**
     * Same object that getShowingParams built and init used for the window, so offsets the drag
     * writes here take effect on updateViewLayout.
     */
    private static WindowManager.LayoutParams mParams;

    private static Context mContext;
    /**
     * Set by show and reset by hide only after removeView succeeds; while it is true, further show
     * calls return at once.
     */
    private static boolean isShow = false;
	
	public OverlayView() {
	}
	
	/**
     * Show the incoming call overlay.
     */
    public static void show(Context context, String phoneNum, int percentScreen, RingInfo ringInfo) {
		if (context == null || isShow)
			return;
		
		synchronized (monitor) {
			isShow = true;
			init(context, phoneNum, R.layout.toast_address, percentScreen, ringInfo);
		}
	}
    
    /**
     * Hide the view from the overlay.
     */
    public static void hide(Context context) {
        if (context == null)
            return;
        synchronized (monitor) {
            if (mOverlay != null) {
            	try {
            		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        			windowManager.removeView(mOverlay);
        			isShow = false;
            	} catch (Exception e) {
        			e.printStackTrace();
        		}
            	// The reference is cleared whether or not removal succeeded, while isShow is reset
            	// only on success.
            	mOverlay = null;
            }
        }
    }
    
    /**
     * Stores the context later used by hide, the toast and the lookups, then sizes the parameters
     * and passes them to the inherited three-argument init before binding the views.
     */
    private static ViewGroup init(Context context, String phoneNum, int layoutResId, int percentScreen, RingInfo ringInfo) {
    	mContext = context;
		WindowManager.LayoutParams params = getShowingParams();
		// For example, a longer screen side of 1920 px and percentScreen 40 give a height of 768
		// px.
		int height = getHeight(context, percentScreen);
		params.height = height;
		// Inflate the contents
		ViewGroup mOverlay = init(context, layoutResId, params);
		initView(mOverlay, phoneNum, percentScreen, ringInfo);
		return mOverlay;
    }
    
    private static void initView(View v, final String phoneNum, int percentScreen, RingInfo ringInfo) {
    	mView = v;
    	
		tv_opration_zone = (TextView) v.findViewById(R.id.tv_opration_zone);
		tv_shopname = (TextView) v.findViewById(R.id.tv_shopname);
		tv_incallingname = (TextView) v.findViewById(R.id.tv_incallingname);
		iv_shoplogo = (ImageView) v.findViewById(R.id.iv_shoplogo);
		
		WindowManager mWM = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		mWM.getDefaultDisplay().getMetrics(metrics);
		int mWidth = metrics.widthPixels;
		ViewGroup.LayoutParams ivParams = iv_shoplogo.getLayoutParams();
		// The logo is a square one third of the screen width, e.g. 360 by 360 px on a 1080 px wide
		// display.
		ivParams.width = mWidth / 3;
		ivParams.height = ivParams.width;
		iv_shoplogo.setLayoutParams(ivParams);
		
		// The phone book is queried through the application context; when no contact matches, the
		// raw number is shown instead.
		String contactName = getContactNameFromPhoneBook(MyApplication.getInstance(), phoneNum);
		if (!TextUtils.isEmpty(contactName)) {
			tv_incallingname.setText(contactName);
		} else {
			tv_incallingname.setText(phoneNum);
		}
		
		if (ringInfo != null) {
			tv_shopname.setText(ringInfo.getName());
			ImageLoader.getInstance().displayImage(ringInfo.getIcon(), iv_shoplogo);
		} else {
			tv_shopname.setText("享铃");
			iv_shoplogo.setImageResource(R.drawable.abouthead);
		}
		// 获取运营商 供应商信息
		getMobileCodeInfo(phoneNum);
		
		v.findViewById(R.id.bl_btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide(mContext);
			}
		});
		
		mView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getRawX();
					startY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					float moveNewX = event.getRawX();
					float moveNewY = event.getRawY();
					float moveX = moveNewX - startX;
					float moveY = moveNewY - startY;
					// Adding 0.5 before the cast rounds positive deltas, e.g. a move of 30.6 px
					// becomes 31 while 30.4 becomes 30.
					mParams.x += (int) (moveX + 0.5f);
					mParams.y += (int) (moveY + 0.5f);
					if (mView != null && mContext != null) {
						WindowManager windowManager = (WindowManager) mContext.getApplicationContext().getSystemService("window");
						try {
							windowManager.updateViewLayout(mView, mParams);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					} else {
						// Returning false leaves the event unhandled once the overlay view or
						// context is gone.
						return false;
					}
					// The reference point moves with each event so the next delta is not counted
					// twice.
					startX = moveNewX;
					startY = moveNewY;
					break;
				default:
					break;
				}
				return true;
			}
		});
		
	}

	private static WindowManager.LayoutParams getShowingParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// A system error window type lets the overlay sit above the in-call screen; it spans the
		// full width and is anchored to the top, and drag offsets start from zero.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.x = 0;
		params.y = 0;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.TOP;
		// Show over the lock screen, wake the screen and let touches outside the view pass through
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL 
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE 
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED 
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		// Kept in the static field so the drag listener can change x and y on the same parameters.
		mParams = params;
		return mParams;
	}
	
	private static int getHeight(Context context, int percentHeight) {
		int larger = getLarger(context);
        // Multiplying before dividing keeps precision, since percentHeight / 100 alone would be 0
        // for any value under 100.
        int height = larger * percentHeight / 100;
		return height;
	}
	
	/**
	 * Uses the longer screen side so the height does not depend on the current orientation.
	 */
	private static int getLarger(Context context) {
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        int larger;
        if (hasHoneycombMR2()) {
            larger = getLarger(d);
        } else {
            //noinspection deprecation
            int width = d.getWidth();
            //noinspection deprecation
            int height = d.getHeight();
            // Before API 13 only the deprecated getWidth and getHeight exist, so the larger of the
            // two is picked by hand.
            larger = height > width ?  height : width;
        }
        System.out.println("getLarger: " + larger);
    	return larger;
	}
	
	@TargetApi(13)
    private static int getLarger(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.y > size.x ? size.y : size.x;
    }
	
	public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasHoneycombMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }
	
	public static void getMobileCodeInfo(final String telnumber) {
		AsyncHttpClient ahc = HttpRequestClient.getAsyncHttpClient();

		String url = "http://virtual.paipai.com/extinfo/GetMobileProductInfo";
		// The callname parameter makes the service wrap its JSON in a function call, which is why
		// the response is trimmed below.
		url += "?mobile=" + telnumber + "&amount=10000&callname=getPhoneNumInfoExtCallback";

		RequestParams params = new RequestParams();
		params.put("charset", "gbk");
		ahc.get(MyApplication.getInstance(), url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						findAddressOnLocal(mContext, telnumber);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						try {
							String result = new String(responseBody, "gbk");
							// Keeps the text between the first "{" and the last "}"; with no
							// brace, indexOf returns -1, substring throws, and the catch falls
							// back to the local database.
							int indexL = result.indexOf("{");
							int indexR = result.lastIndexOf("}");
							String json = result.substring(indexL, indexR + 1);
							Gson gson = new Gson();
							AddressInfo info = gson.fromJson(json,
									AddressInfo.class);
							// Province, city and carrier are shown together on the single carrier
							// and region line.
							tv_opration_zone.setText(info.province + info.cityname
									+ "  " + info.isp);
						} catch (Exception e) {
							e.printStackTrace();
							findAddressOnLocal(mContext, telnumber);
						}
					}
				});
	}
	
	public static String getContactNameFromPhoneBook(Context context, String phoneNum) {
		String contactName = null;
		if (context == null || phoneNum == null)
			return contactName;
		try {
			String[] projection = { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER };
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNum));
			Cursor cursor = context.getContentResolver().query(uri, projection,
					null, null, null);
			// Only the first matching contact's display name is used; no match leaves the result
			// null.
			if (cursor.moveToFirst()) {
				contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			}
			cursor.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
			// Reading contacts needs the contacts permission, so a SecurityException triggers a
			// toast asking the user to grant it.
			ToastUtil.showShort(mContext, "请开启享铃读取联系人权限!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactName;
	}
	
	/** 查询手机或固话归属地 */
	public static void findAddressOnLocal(Context context, String phoneNum) {
		String mAddress = null;
		if (context == null || TextUtils.isEmpty(phoneNum))
			return;
		String dbPath = new File(context.getFilesDir(), "address.db").getAbsolutePath();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
		// Matches 11-digit mobile numbers that start with 1 and whose second digit is 3, 4, 5, 7
		// or 8.
		String regex = "^1[34578]\\d{9}$";
		boolean isPhoNum = phoneNum.matches(regex); // 输入号码是否是手机号...
		Cursor cursor = null;
		String sql = null;
		if (isPhoNum) {
			sql = "select cardtype from info where mobileprefix=?";
			// Looks up the first seven digits, e.g. "1381234" for 13812345678; an unknown prefix
			// leaves mAddress null, and that becomes the fixed unknown label at the end.
			String mobilePrefix = phoneNum.substring(0, 7);
			cursor = db.rawQuery(sql, new String[] { mobilePrefix });
			if (cursor != null) { // 查询是否有这个手机号的前缀...
				if (cursor.moveToNext()) {
					mAddress = cursor.getString(0);
				}
				cursor.close();
			}
		} else {
			int len = phoneNum.length();
			// Numbers that are not mobile are sorted by length into fixed labels, except 10 to 12
			// digits, which are looked up as landlines with an area code; any other length gets
			// the unknown label.
			switch (len) {
			case 3:
				mAddress = "紧急电话"; // 110 119 120
				break;
			case 5:
				mAddress = "服务号码";
				break;
			case 6:
				mAddress = "短号";
				break;
			case 7:
			case 8:
				mAddress = "本地座机";
				break;
			case 10:
			case 11:
			case 12:
				// Tries a three-digit area code first, e.g. "010" for 01012345678; for
				// 07551234567, "075" finds nothing, so "0755" is tried next.
				String areaCode = phoneNum.substring(0, 3);
				sql = "select city from info where area=?";
				cursor = db.rawQuery(sql, new String[] { areaCode });
				if (cursor != null) {
					if (cursor.moveToNext()) {
						mAddress = cursor.getString(0);
					}
					cursor.close();
				}
				if (TextUtils.isEmpty(mAddress)) {
					String areaCode2 = phoneNum.substring(0, 4);
					cursor = db.rawQuery(sql, new String[] { areaCode2 });
					if (cursor != null) {
						if (cursor.moveToNext()) {
							mAddress = cursor.getString(0);
						}
						cursor.close();
					}
				}
				if (TextUtils.isEmpty(mAddress)) {
					mAddress = "未知";
				}
				break;
			default:
				mAddress = "未知";
				break;
			}
		}
		db.close();
		// The result overwrites whatever the remote lookup may have written to the carrier and
		// region line.
		tv_opration_zone.setText(mAddress != null ? mAddress : "未知");
	}
	
}
