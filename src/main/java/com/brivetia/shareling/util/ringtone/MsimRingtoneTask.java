/*
 * Dual-SIM ringtone handling through the MSimTelephonyManager class, which is looked up by name at
 * run time and called through reflection. Slot 0 uses the system default ringtone, and slot 1 uses
 * a URI stored in the system settings under its own key. setRingtone writes the same URI to both
 * places. getCallRingtone asks the manager which slot is ringing and resolves that slot's path,
 * falling back to the default on a missing class or a caught reflection failure. isSupported needs
 * the class to load and the phone count to be exactly 2.
 */
package com.brivetia.shareling.util.ringtone;

import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivetia.shareling.R;
import com.brivetia.shareling.util.toast.ToastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 高通双卡（MSim）铃声设置实现类
 *
 */
public class MsimRingtoneTask extends RingtoneTask {
    /**
     * Settings.System key holding the secondary slot's ringtone URI string; setRingtone writes it
     * and getRingtonePath reads it.
     */
    private final String settingKey = "ringtone_sim2";

    @Override
    public boolean isSupported() {
        return isMsimAvailable() && isDualSim();
    }

    @Override
    public String getCallRingtone() {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("android.telephony.MSimTelephonyManager");
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        if (clazz == null) {
            return getDefaultRingtonePath();
        }
        try {
            Method getDefault = clazz.getMethod("getDefault");
            Method getCallState = clazz.getMethod("getCallState", new Class[]{Integer.TYPE});
            Object obj = getDefault.invoke(null);
            // Slots are checked in order, so the primary slot's ringtone wins if both report
            // ringing; if neither rings, control falls through to the default path below.
            int sim0 = (Integer) getCallState.invoke(obj, SLOT_PRIMARY);
            int sim1 = (Integer) getCallState.invoke(obj, SLOT_SECONDARY);
            if (sim0 == TelephonyManager.CALL_STATE_RINGING) {
                return getRingtonePath(SLOT_PRIMARY);
            } else if (sim1 == TelephonyManager.CALL_STATE_RINGING) {
                return getRingtonePath(SLOT_SECONDARY);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return getDefaultRingtonePath();
    }

    @Override
    public String getRingtonePath(int slot) {
        String ret;
        // Any slot other than SLOT_PRIMARY, for example 5, is read from the secondary setting.
        if (slot == SLOT_PRIMARY) {
            ret = getDefaultRingtonePath();
        } else {
            String uriString = Settings.System.getString(context.getContentResolver(), settingKey);
            // When nothing is stored yet, the result is null rather than the default, so callers
            // must handle a null path.
            if (!TextUtils.isEmpty(uriString)) {
                Uri uri = Uri.parse(uriString);
                ret = getPathFromUri(uri);
            } else {
                ret = null;
            }
        }
        return ret;
    }

    @Override
    public void setRingtone(String filepath) {
        Uri uri = getUriForPath(filepath);
        if (uri == null) {
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
        // The same URI goes to the system default and to the secondary key, so both slots end up
        // with one ringtone.
        Settings.System.putString(context.getContentResolver(), settingKey, uri.toString());
        ToastUtil.show(context, context.getResources().getString(R.string.text_settingsysringsucess));
    }

    @Override
    protected boolean isDualSim() {
        Class<?> clazz;
        boolean ret = false;
        try {
            clazz = Class.forName("android.telephony.MSimTelephonyManager");
            Method mtd = clazz.getDeclaredMethod("getDefault");
            Method cnt = clazz.getDeclaredMethod("getPhoneCount");
            Object obj = mtd.invoke(null);
            int count = (Integer) cnt.invoke(obj);
            // Only a count of exactly 2 is treated as dual; a count of 1 or 3 gives false, and so
            // does any reflection failure caught below.
            ret = count == 2;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * A static probe that only checks whether the class loads; it can return true on a phone with
     * one SIM, which is why isSupported also checks isDualSim.
     */
    public static boolean isMsimAvailable() {
        try {
            Class.forName("android.telephony.MSimTelephonyManager");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
