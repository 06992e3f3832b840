/*
 * Static helpers that start and close activities with fixed slide animations: opening uses the
 * push_left pair, finishing the push_right pair. The Class overloads build an explicit Intent and
 * delegate to the Intent overload. isFastClick keeps one timestamp shared by all activities.
 */
package com.brivetia.shareling.util;

import android.app.Activity;
import android.content.Intent;

import com.brivetia.shareling.R;

/**
 * 页面跳转
 */
public class ActivityNavigator {

    /** 两次点击的最短间隔(毫秒) */
    private static final long CLICK_INTERVAL = 500;

    /**
     * Starts at 0, so the first call is never reported as fast.
     */
    private static long lastClickTime;

    /**
     * @param finish 跳转后是否关闭当前页面
     */
    public static void startActivity(Activity activity, Class<?> cls, boolean finish) {
        startActivity(activity, new Intent(activity, cls), finish, false);
    }

    public static void startActivity(Activity activity, Class<?> cls, boolean finish, boolean clearTop) {
        startActivity(activity, new Intent(activity, cls), finish, clearTop);
    }

    /**
     * @param clearTop 目标页面已在栈中时关闭它上面的页面
     */
    public static void startActivity(Activity activity, Intent intent, boolean finish, boolean clearTop) {
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
        // Must come right after startActivity to apply to this switch.
        applyOpenTransition(activity);
        if (finish) {
            activity.finish();
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        applyOpenTransition(activity);
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public static void applyOpenTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /** 是否连续点击 */
    public static boolean isFastClick(Activity activity) {
        long now = System.currentTimeMillis();
        // Example: clicks at 1000 and 1300 ms give 300 < 500, so the second returns true; every
        // call moves the timestamp, so steady taps 400 ms apart all count as fast.
        boolean fast = now - lastClickTime < CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
