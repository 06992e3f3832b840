/*
 * Stand-in for the share SDK's com.umeng.socialize.utils.Log (not served by any registry):
 * the one-argument error log the app calls, written to android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {

    public static void e(String msg) {
        android.util.Log.e("com.umeng.socialize", msg);
    }
}
