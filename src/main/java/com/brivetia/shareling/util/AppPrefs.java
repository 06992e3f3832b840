package com.brivetia.shareling.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single access point for the "shareling" preference file, opened in mode 0 (private).
 */
public final class AppPrefs {
	public static final String KEY_NOT_FIRST_LOGIN = "notfirstlogin";
	public static final String KEY_RINGING_PATH = "ringingpath";
	private static AppPrefs instance = new AppPrefs();
	private final String prefsName = "shareling";

	private AppPrefs() {
	}

	public static AppPrefs getInstance() {
		// The field is already set when the class loads, so this branch only matters if it was
		// cleared.
		if (instance == null) {
			instance = new AppPrefs();
		}
		return instance;
	}

	public void putString(Context paramContext, String paramString1,
			String paramString2) {
		if (paramContext != null) {
			SharedPreferences.Editor localEditor = paramContext
					.getSharedPreferences(this.prefsName, 0).edit();
			localEditor.putString(paramString1, paramString2);
			// commit() writes synchronously and blocks until the file is saved.
			localEditor.commit();
		}
	}

	public void putBoolean(Context paramContext, String paramString,
			boolean paramBoolean) {
		if (paramContext != null) {
			SharedPreferences.Editor localEditor = paramContext
					.getSharedPreferences(this.prefsName, 0).edit();
			localEditor.putBoolean(paramString, paramBoolean);
			localEditor.commit();
			// Only logs; storing "incoming" as true has no other effect here.
			if ((paramString.equals("incoming")) && (paramBoolean)) {
				System.out.println("--incoming  to true--");
			}
		}
	}

	public void putInt(Context paramContext, String paramString, int paramInt) {
		if (paramContext != null) {
			SharedPreferences.Editor localEditor = paramContext
					.getSharedPreferences(this.prefsName, 0).edit();
			localEditor.putInt(paramString, paramInt);
			localEditor.commit();
		}
	}

	public String getString(Context paramContext, String paramString1,
			String paramString2) {
		if (paramContext != null) {
			SharedPreferences localSharedPreferences = paramContext
					.getSharedPreferences(this.prefsName, 0);
			return localSharedPreferences.getString(paramString1, paramString2);
		}
		// With a null context this returns "" rather than the default, so callers checking for
		// null see a value.
		return "";
	}

	public boolean getBoolean(Context paramContext, String paramString,
			boolean paramBoolean) {
		if (paramContext != null) {
			SharedPreferences localSharedPreferences = paramContext
					.getSharedPreferences(this.prefsName, 0);
			return localSharedPreferences.getBoolean(paramString, paramBoolean);
		}
		// With a null context the result is false whatever default was passed.
		return false;
	}

	public int getInt(Context paramContext, String paramString, int paramInt) {
		if (paramContext != null) {
			SharedPreferences localSharedPreferences = paramContext
					.getSharedPreferences(this.prefsName, 0);
			return localSharedPreferences.getInt(paramString, paramInt);
		}
		// With a null context the result is 0 whatever default was passed.
		return 0;
	}
}
