/*
 * Stores strings, booleans and ints under given keys in one private preferences file named
 * shareling, through a single shared instance. Each write commits before returning; with a null
 * context writes do nothing and reads skip the file.
 */
package com.brivetia.shareling.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesUtil {

	/**
	 * Created with the class, so getInstance returns this same instance on every call.
	 */
	private static SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();

	private final String FILENAME = "shareling";

	public static final String KEY_NOT_FIRSTLOGIN = "notfirstlogin";
	public static final String KEY_RINGING_PATH = "ringingpath";

	private SharedPreferencesUtil() {

	}

	public static SharedPreferencesUtil getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SharedPreferencesUtil();
		}
		return INSTANCE;
	}

	public void write(Context ctx, String Key, String Value) {
		if (ctx == null) {
			return;
		}
		SharedPreferences sp = ctx.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(Key, Value);
		// commit blocks until the value is written; its success result is dropped.
		editor.commit();
	}

	public void write(Context ctx, String Key, boolean Value) {
		if (ctx == null) {
			return;
		}
		SharedPreferences sp = ctx.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(Key, Value);
		editor.commit();
		// Setting the key incoming to true also prints a line to standard output.
		if (Key.equals("incoming")) {
			if (Value) {
				System.out.println("--incoming  to true--");
			}
		}
	}

	public void write(Context ctx, String Key, int Value) {
		if (ctx == null) {
			return;
		}
		SharedPreferences sp = ctx.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(Key, Value);
		editor.commit();
	}

	public String readString(Context ctx, String Key, String DefValue) {

		// A null context returns this empty string, not DefValue; readBoolean and readInt likewise
		// return false and 0.
		String Value = "";
		if (ctx == null) {
			return Value;
		}
		SharedPreferences sp = ctx.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		Value = sp.getString(Key, DefValue);
		return Value;
	}

	public boolean readBoolean(Context ctx, String Key, boolean DefValue) {
		boolean Value = false;
		if (ctx == null) {
			return Value;
		}
		SharedPreferences sp = ctx.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		Value = sp.getBoolean(Key, DefValue);
		return Value;
	}

	public int readInt(Context ctx, String Key, int DefValue) {

		int Value = 0;
		if (ctx == null) {
			return Value;
		}
		SharedPreferences sp = ctx.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		Value = sp.getInt(Key, DefValue);
		return Value;
	}
}
