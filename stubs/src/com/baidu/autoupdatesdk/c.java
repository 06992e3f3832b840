/*
 * Stand-in for the update SDK's entry point com.baidu.autoupdatesdk.c (served by no registry).
 * The check reports no update unless a test has set one with setUpdate; the download has no
 * SDK server to fetch from and reports a failure; the install is left to the system.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;

public class c {

    private static AppUpdateInfo update;

    /** The update the next checks find (null: none). */
    public static void setUpdate(AppUpdateInfo info) {
        update = info;
    }

    public static void a(Context context, d callback) {
        callback.a(update, null);
    }

    public static void a(Context context, AppUpdateInfo info, e callback) {
        callback.a();
        callback.a(new Exception("unavailable"), "unavailable");
    }

    public static void a(Context context, String installPath) {
    }
}
