/*
 * Stand-in for the update SDK's entry point com.baidu.autoupdatesdk.BDAutoUpdateSDK (served by no
 * registry). The check reports no update unless a test has set one with setUpdate; the download
 * has no SDK server to fetch from and reports a failure; the install is left to the system.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

    private static AppUpdateInfo update;

    /** The update the next checks find (null: none). */
    public static void setUpdate(AppUpdateInfo info) {
        update = info;
    }

    public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
        callback.onCheckUpdateCallback(update, null);
    }

    public static void cpUpdateDownload(Context context, AppUpdateInfo info,
            CPUpdateDownloadCallback callback) {
        callback.onStart();
        callback.onFail(new Exception("unavailable"), "unavailable");
    }

    public static void cpUpdateInstall(Context context, String installPath) {
    }
}
