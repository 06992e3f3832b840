/*
 * Stores and reads string, boolean and int values in one SharedPreferences file named by
 * prefsName, through a single shared instance. Each call opens that file again from the Context it
 * is given. A null Context makes every write do nothing and every read return a fixed empty value.
 */
package com.brivetia.shareling.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPrefs {
	public static final String KEY_NOT_FIRST_LOGIN = "notfirstlogin";
	public static final String KEY_RINGING_PATH = "ringingpath";
	/**
	 * Created eagerly when the class loads, so getInstance normally hands back this object and
	 * never builds a second one.
	 */
	private static AppPrefs instance = new AppPrefs();
	private final String prefsName = "shareling";

	private AppPrefs() {
	}

	public static AppPrefs getInstance() {
		if (instance == null) {
			instance = new AppPrefs();
		}
		return instance;
	}

	public void putString(Context context, String key,
			String value) {
		if (context != null) {
			SharedPreferences.Editor editor = context
					.getSharedPreferences(this.prefsName, 0).edit();
			editor.putString(key, value);
			// commit() writes to storage synchronously on the calling thread, so the value is
			// saved by the time this method returns.
			editor.commit();
		}
	}

	public void putBoolean(Context context, String key,
			boolean value) {
		if (context != null) {
			SharedPreferences.Editor editor = context
					.getSharedPreferences(this.prefsName, 0).edit();
			editor.putBoolean(key, value);
			editor.commit();
			if ((key.equals("incoming")) && (value)) {
				System.out.println("--incoming  to true--");
			}
		}
	}

	public void putInt(Context context, String key, int value) {
		if (context != null) {
			SharedPreferences.Editor editor = context
					.getSharedPreferences(this.prefsName, 0).edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}

	public String getString(Context context, String key,
			String defValue) {
		if (context != null) {
			SharedPreferences prefs = context
					.getSharedPreferences(this.prefsName, 0);
			return prefs.getString(key, defValue);
		}
		// With a null context this returns an empty string, not defValue; getBoolean and getInt
		// likewise return false and 0 whatever default is passed.
		return "";
	}

	public boolean getBoolean(Context context, String key,
			boolean defValue) {
		if (context != null) {
			SharedPreferences prefs = context
					.getSharedPreferences(this.prefsName, 0);
			return prefs.getBoolean(key, defValue);
		}
		return false;
	}

	public int getInt(Context context, String key, int defValue) {
		if (context != null) {
			SharedPreferences prefs = context
					.getSharedPreferences(this.prefsName, 0);
			return prefs.getInt(key, defValue);
		}
		return 0;
	}
}
