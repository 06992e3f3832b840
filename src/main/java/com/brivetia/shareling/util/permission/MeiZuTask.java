/*
 * Opens a vendor-specific app permission screen for this package; if starting it throws, for
 * example when no such screen exists, a toast tells the user where to change permissions by hand.
 */
package com.brivetia.shareling.util.permission;

import android.content.Context;
import android.content.Intent;

import com.brivetia.shareling.util.toast.ToastUtil;

/**
 * 魅族 跳转权限设置页
 */

public class MeiZuTask {

    private Context context;

    public MeiZuTask(Context context) {
        this.context = context;
    }

    public void openPermissionSettings() {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", context.getPackageName());
        // NEW_TASK lets this start from a Context that is not an Activity.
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
