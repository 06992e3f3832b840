/*
 * Handles rings on Qualcomm dual-SIM phones, detected by the presence of MSimTelephonyManager.
 * That class is also queried by reflection for the phone count and the per-slot call state. SIM1
 * maps to the default ringtone and SIM2 to a Settings.System key that holds a content URI. Setting
 * a ring writes the same media entry to both.
 */
package com.brivetia.shareling.util.ring;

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
 * @ClassName: QualcommRingTask 
 * @Description: 高通平台铃声操作类
 */
public class QualcommRingTask extends PhonePlatformTask {

	@Override
	public boolean isThisPlatformAndTwoSim(){
		// Both checks load the same class; the short-circuit means isTwoSim runs only when
		// isThisPlatform succeeds.
		return isThisPlatform()&&isTwoSim();
	}

	@Override
	public String getSystemRingPathWhichRinging(){
		String path = null;
		Class<?> teleExClazz = null;
		try {
			teleExClazz = Class.forName("android.telephony.MSimTelephonyManager");
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		}
		if(teleExClazz == null){
			path = super.getSystemRingPath();
		}else{
			try {
				Method getDefault = teleExClazz.getMethod("getDefault", null);
				Method getSimState = teleExClazz.getMethod("getCallState", int.class);
				Object phone = getDefault.invoke(null);
				// Slot 0 is checked first, so if both slots ring, SIM1's path is returned; with no
				// ringing slot or a reflection failure the default ringtone path is used.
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

	@Override
	public String getSystemRingPath(int simid) {
		String ringpath = null;
		if (simid == SIMID_SIM1) {//获取第1张卡铃声
			ringpath = super.getSystemRingPath();
		} else {//获取第2张卡铃声
			// Any simid other than SIMID_SIM1 is treated as SIM2; if the key is unset or empty the
			// result is null rather than SIM1's ring.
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
		// Writing the SIM2 key with the same URI makes both slots match, which isRingInUse
		// requires on a dual-SIM phone.
		Settings.System.putString(mContext.getContentResolver(), RINGTONE_KEY_SIM2, ringuri.toString());
		ToastUtil.show(mContext, mContext.getResources().getString(R.string.text_settingsysringsucess));
	}

	@Override
	protected boolean isTwoSim(){
		boolean flag = false;
		try {
			Class<?> cx = Class.forName("android.telephony.MSimTelephonyManager");

			Method msMethod = cx.getDeclaredMethod("getDefault");

			Method getPhoneCountMethod = cx.getDeclaredMethod("getPhoneCount");

			Object object = msMethod.invoke(null);

			Object phoneCount = getPhoneCountMethod.invoke(object);
			// The count comes back boxed, so equals(2) is true only for exactly two; a count of
			// three or any reflective failure gives false.
			flag = phoneCount.equals(2);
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

		return flag;
	}
	
	
	
	public static boolean isThisPlatform(){
		boolean is = false;
		try {
			// Only the class's presence is tested; any exception while loading it means this is
			// not the platform.
			Class.forName("android.telephony.MSimTelephonyManager");
			is = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}
	
	
	private final String RINGTONE_KEY_SIM2 = "ringtone_sim2";//高通平台2号卡铃声名,与系统通讯


	
	
}
