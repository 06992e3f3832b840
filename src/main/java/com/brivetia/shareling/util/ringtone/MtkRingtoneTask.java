/*
 * Dual-SIM ringtone handling for MediaTek devices, using reflection on the vendor
 * TelephonyManagerEx and FeatureOption classes. The task is supported only when the platform
 * system property starts with "MT" or "mt" and the gemini feature flag reads true. Slot 0 maps to
 * the system default ringtone and slot 1 to a URI kept in system settings. setRingtone writes the
 * same URI to both, and getCallRingtone returns the path of whichever slot reports ringing, or the
 * default otherwise.
 */
package com.brivetia.shareling.util.ringtone;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivetia.shareling.R;
import com.brivetia.shareling.util.toast.ToastUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * mtk铃声设置实现
 *
 */
public class MtkRingtoneTask extends RingtoneTask {
    private static final String PLATFORM_PROPERTY = "ro.mediatek.platform";
    /**
     * Settings.System key for the second slot's ringtone URI. It differs from the MSim key, so
     * each task reads back only what it wrote itself.
     */
    private final String settingKey = "ringtone2";

    @Override
    public boolean isSupported() {
        String platform = SystemProperties.get(PLATFORM_PROPERTY);
        // The prefix check accepts only two spellings: "MT6735" and "mt6735" pass, while "Mt6735"
        // does not.
        boolean supported = platform != null
                && (platform.startsWith("MT") || platform.startsWith("mt"));
        return supported && isDualSim();
    }

    @Override
    public String getCallRingtone() {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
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
            // The primary slot is checked first, so it wins when both slots ring; when neither
            // rings, control reaches the default path after the catch blocks.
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
        if (slot == SLOT_PRIMARY) {
            ret = getDefaultRingtonePath();
        } else {
            // A missing or empty setting gives null instead of the default ringtone.
            String uriString = Settings.System.getString(context.getContentResolver(), settingKey);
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
        // Written after the system default, so both slots point to the chosen file.
        Settings.System.putString(context.getContentResolver(), settingKey, uri.toString());
        ToastUtil.show(context, context.getResources().getString(R.string.text_settingsysringsucess));
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected boolean isDualSim() {
        try {
            Class cls = Class.forName("com.mediatek.common.featureoption.FeatureOption");
            Field field = cls.getDeclaredField("MTK_GEMINI_SUPPORT");
            // The field is static, so the class object passed as the receiver is ignored; any
            // caught lookup failure makes the method return false.
            return field.getBoolean(cls);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return false;
    }

}
