/*
 * Reads and sets this app's auto-start flag through reflection on a system class, and opens the
 * system's app permission editor for the package by intent action. isAutoStartAllowed and
 * enableAutoStart each repeat the class lookup, so neither depends on the other having run. Every
 * lookup or invocation error is swallowed after logging, giving false or a silent no-op.
 */
package com.brivetia.shareling.util.permission;

import android.content.Context;
import android.content.Intent;

import com.brivetia.shareling.util.toast.ToastUtil;
import com.umeng.socialize.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 小米 安卓系统检查与开启应用自启动，以及跳转权限设置页
 */

public class MiuiTask extends PermissionTask {

    /**
     * Held from construction and used for the package name, for starting the activity and for the
     * fallback toast.
     */
    private Context context;

    public MiuiTask(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAutoStartAllowed() {
        Class clazz = null;
        try {
            // A missing class is an expected outcome here; the catch only logs, and the null check
            // below turns it into false.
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
            // Passing clazz as the receiver works because invoke skips the receiver for static
            // methods; the Integer is unboxed and compared with 0.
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
        Class clazz = null;
        try {
            clazz = Class.forName("android.miui.AppOpsUtils");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("--android.miui.AppOpsUtils class not found");
        }

        if (clazz == null) {
            return;
        }
        try {
            Method setApplicationAutoStart = clazz.getMethod("setApplicationAutoStart", Context.class, String.class, boolean.class);
            // The boolean true is boxed into the argument array and matches the boolean.class
            // parameter looked up above; the return value is discarded.
            setApplicationAutoStart.invoke(clazz, context, context.getPackageName(), true);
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
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        // NEW_TASK allows starting from a non-Activity context; any failure to start, such as no
        // activity handling the action, is caught and replaced by a toast with manual steps.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
           ToastUtil.show(context, "跳转失败，请手动进入设置中修改 \n" +
                    "设置-权限管理-选择享铃-开启全部权限");

        }
    }

}
