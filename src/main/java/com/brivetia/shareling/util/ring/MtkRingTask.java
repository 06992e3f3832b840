/*
 * Handles rings on MediaTek dual-SIM phones, probed through a system property and reflective
 * lookups of vendor classes. SIM1 uses the default ringtone; SIM2 uses a separate Settings.System
 * key, whose URI is resolved through the media store. Setting a ring writes the same media entry
 * to both keys, and the ringing slot is found from the vendor telephony class's per-slot call
 * state.
 */
package com.brivetia.shareling.util.ring;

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
 * @ClassName: MtkRingTask 
 * @Description: 联发科平台铃声操作类
 */
public class MtkRingTask extends PhonePlatformTask {
	
	@Override
	public boolean isThisPlatformAndTwoSim(){
		// Only the prefixes "MT" and "mt" are accepted; "Mt..." or a missing property fails, and
		// then isTwoSim is not called because of the short-circuit.
		String mtkplatform = SystemProperties.get(MTK_PLATFORM_KEY);
		boolean isMtk = false;
		if (mtkplatform != null) {
			if (mtkplatform.startsWith("MT") || mtkplatform.startsWith("mt")) {
				isMtk = true;
			}
		}
		boolean is = false;
		if (isMtk && isTwoSim()) {
			is = true;
		}
		return is;
	}

	@Override
	public String getSystemRingPathWhichRinging(){
		String path= null;
		Class<?> teleExClazz = null;
		try {
			teleExClazz = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		}
		// Without the vendor class the ringing slot can't be asked, so the default ringtone path
		// is returned.
		if(teleExClazz == null){
			path = super.getSystemRingPath();
		}else{
			try {
				Method getDefault = teleExClazz.getMethod("getDefault", null);
				Method getSimState = teleExClazz.getMethod("getCallState", int.class);
				Object phone = getDefault.invoke(null);
				// Slot 0 is tested before slot 1, so if both report ringing, SIM1's path wins; if
				// neither rings, or a reflective call fails, control falls through to the default
				// ringtone.
				int state1 = (Integer) getSimState.invoke(phone, 0);
				int state2 = (Integer) getSimState.invoke(phone, 1);
				if(state1==TelephonyManager.CALL_STATE_RINGING){
					path = getSystemRingPath(SIMID_SIM1);
					return path;
				}
				if(state2==TelephonyManager.CALL_STATE_RINGING){
					path = getSystemRingPath(SIMID_SIM2);
					return path;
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
			path = super.getSystemRingPath();
		}
		return path;
	}
	private final String RINGTONE_KEY_SIM2 = "ringtone2";

	@Override
	public String getSystemRingPath(int simid) {
		String ringpath = null;
		if (simid == SIMID_SIM1) {//获取第1张卡铃声
			ringpath = super.getSystemRingPath();
		} else {//获取第2张卡铃声
			// Any simid other than SIMID_SIM1 reads this key; an unset or empty value leaves the
			// result null rather than falling back to SIM1.
			String suri = Settings.System.getString(mContext.getContentResolver(), RINGTONE_KEY_SIM2);
			if (!TextUtils.isEmpty(suri)) {
				Uri uri = Uri.parse(suri);
				ringpath = super.queryRingPath(uri);
			}
		}
		return ringpath;
	}

	@Override
	public void settingSystemRing(String path) {
		Uri ringuri = addRing(path);
		if (ringuri == null)
			return;
		RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, ringuri);
		Settings.System.putString(mContext.getContentResolver(), RINGTONE_KEY_SIM2, ringuri.toString());
		ToastUtil.show(mContext, mContext.getResources().getString(R.string.text_settingsysringsucess));
	}

	@Override
	protected boolean isTwoSim() {
		try {
			Class f = Class.forName("com.mediatek.common.featureoption.FeatureOption");
			Field fi = f.getDeclaredField("MTK_GEMINI_SUPPORT");
			// The field is static, so the object argument is ignored; any lookup failure below
			// yields false, meaning single SIM.
			return fi.getBoolean(f);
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

	private static final String MTK_PLATFORM_KEY="ro.mediatek.platform";


}
