/*
 * Checks auto-start through the same reflective system class as the other tasks, and grants
 * permissions through a second pair of system classes before opening a vendor app-manager screen.
 * enableAutoStart needs both the info and manager classes; if either is absent it returns before
 * changing anything. openPermissionSettings calls enableAutoStart first, so every call attempts
 * the grants. Reflection errors are logged and swallowed.
 */
package com.brivetia.shareling.util.permission;

import android.content.Context;
import android.content.Intent;

import com.brivetia.shareling.util.toast.ToastUtil;
import com.umeng.socialize.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * vivo 安卓系统检查应用自启动、设置应用权限，以及跳转权限设置页
 */

public class VivoTask extends PermissionTask {

    /**
     * Supplied at construction and never replaced; its package name identifies the app in every
     * reflective call and intent.
     */
    private Context context;

    public VivoTask(Context context) {
        this.context = context;
    }


    @Override
    public boolean isAutoStartAllowed() {
        Class clazz = null;
        try {
            // Same lookup as the auto-start check in the other tasks; without this class the
            // method reports false.
            clazz = Class.forName("android.miui.AppOpsUtils");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("--android.miui.AppOpsUtils class not found");
        }

        if (clazz == null) {
            return false;
        }

        try {
            Method getApplicationAutoStart = clazz.getMethod("getApplicationAutoStart", Context.class, String.class);
            // Only a result of exactly 0 yields true; non-zero values and every caught exception
            // fall through to false.
            int result = (Integer) getApplicationAutoStart.invoke(clazz, context, context.getPackageName());
            if (result == 0) {
                Log.e("--被允许自启动");
                return true;
            } else {
                Log.e("--禁止自启动");
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.e("--getApplicationAutoStart method not found");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e("--IllegalAccessException");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("--IllegalArgumentException");

        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.e("--InvocationTargetException");

        }
        return false;
    }

    @Override
    public void enableAutoStart() {
        Class infoClazz = null;
        try {
            infoClazz = Class.forName("com.vivo.services.security.client.VivoPermissionInfo");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("--com.vivo.services.security.client.VivoPermissionInfo class not found");
        }

        if (infoClazz == null) {
            // Returning here means no permission was set and no error reaches the caller.
            return;
        }

        Class managerClazz = null;
        try {
            managerClazz = Class.forName("com.vivo.services.security.client.VivoPermissionManager");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("--com.vivo.services.security.client.VivoPermissionManager class not found");
        }
        if (managerClazz == null) {
            return;
        }

        try {
            // 确认 VivoPermissionInfo 提供 getPermissionResult 方法，否则抛出 NoSuchMethodException
            infoClazz.getMethod("getPermissionResult", int.class);
            // Looked up once outside the loop and reused for each call.
            Method setAppPermission = managerClazz.getMethod("setAppPermission", String.class, int.class, int.class);
            // 依次设置编号 0~20 的权限
            for (int i = 0; i < 21; i++) {
                // The manager Class is passed as receiver, which works only if setAppPermission is
                // static; each call passes this package, the index i and 0. An exception on any
                // index stops the loop, so later indexes are not set by this call.
                setAppPermission.invoke(managerClazz, context.getPackageName(), i, 0);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.e("--getApplicationAutoStart method not found");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void openPermissionSettings() {
        // Runs the grants before building the intent, so they happen even if the screen then fails
        // to open.
        enableAutoStart();

        Intent intent = new Intent();
        intent.setClassName("com.iqoo.secure",
                "com.iqoo.secure.safeguard.SoftManagerActivity");
        intent.putExtra("packagename", context.getPackageName());
        // The extras pass the package, a display title and an accredit flag of true to the target
        // activity.
        intent.putExtra("title", "享铃");
        intent.putExtra("accredit", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A missing component throws here and is caught, leaving the user a toast with manual
            // steps.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(context, "跳转失败，请手动进入设置中修改 \n" +
                    "设置-权限管理-选择享铃-开启全部权限");
        }

    }
}
