/*
 * Static entry point that picks one RingtoneTask when the class loads and forwards all ringtone
 * queries and updates to it. The choice is made once, from the configured SIM type, so this class
 * does not see later changes to that setting.
 */
package com.brivetia.shareling.util.ringtone;

import android.text.TextUtils;
import android.util.Log;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.toast.ToastUtil;

public class RingtoneTaskFactory {
    /**
     * Set once by the static initializer; every branch of initTask assigns it, so the static
     * methods do not see null.
     */
    private static RingtoneTask task = null;

    static {
        initTask();
    }

    private static void initTask() {
        switch (PathConfig.SimConfig.simType) {
            case 0:
                task = new DefaultRingtoneTask();
                break;
            case 1:
                // The vendor probes run in order: MediaTek first, then the MSim class, then the
                // single-SIM fallback.
                RingtoneTask mtk = new MtkRingtoneTask();
                RingtoneTask qualcomm = new MsimRingtoneTask();
                if (mtk.isSupported()) {
                    task = mtk;
                    Log.e("systask", "task=mtkTask");
                } else if (qualcomm.isSupported()) {
                    task = qualcomm;
                    Log.e("systask", "task=qualcomm");
                } else {
                    task = new DefaultRingtoneTask();
                    Log.e("systask", "task=CommonTask");
                }
                break;
            // Until the reboot check tells, the phone is handled as single SIM.
            case 2:
                task = new DefaultRingtoneTask();
                break;
            default:
                task = new DefaultRingtoneTask();
                break;
        }
    }

    public static String getCallRingtone() {
        return task.getCallRingtone();
    }

    public static String getRingtonePath(int slot) {
        return task.getRingtonePath(slot);
    }

    /**
     * Synchronized so that concurrent writes to the ringtone settings run one at a time. A null
     * path only shows a toast, while an empty path still reaches the task.
     */
    public synchronized static void setRingtone(String filepath) {
        if (filepath == null) {
            ToastUtil.show(MyApplication.getInstance(), "铃声路径为空,设置失败!");
        } else {
            task.setRingtone(filepath);
        }
    }

    public static boolean isCurrentRingtone(String local) {
        boolean ret = false;
        if (!TextUtils.isEmpty(local)) {
            String slot0 = task.getRingtonePath(RingtoneTask.SLOT_PRIMARY);
            // On a dual-SIM task the file must match both slots, ignoring case. For example, if
            // slot 1 is unset (null), the result is false even when slot 0 matches.
            if (task.isDualSim()) {
                String slot1 = task.getRingtonePath(RingtoneTask.SLOT_SECONDARY);
                if (local.equalsIgnoreCase(slot0) && local.equalsIgnoreCase(slot1)) {
                    ret = true;
                }
            } else {
                ret = local.equalsIgnoreCase(slot0);
            }
        }
        return ret;
    }

}
