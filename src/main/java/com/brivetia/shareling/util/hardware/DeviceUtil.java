/*
 * Decides whether the app is running on an emulator or on a device whose IMEI is unusable, reading
 * the IMEI through TelephonyManager. isVirtualDeviceOrInvalidIMEI combines getIMEI, a fixed
 * emulator IMEI, known emulator Build.MODEL values and checkImei. checkImei applies a Luhn
 * check-digit test to 15-digit numeric IDs and a looser length-and-character test to anything
 * else.
 */
package com.brivetia.shareling.util.hardware;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.umeng.socialize.utils.Log;

public class DeviceUtil {
	/** 模拟器识别码 **/
	private static final String IMEI_VIRTUAL = "000000000000000";

	/**
	 * 是否虚拟机设备或非法IMEI号
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isVirtualDeviceOrInvalidIMEI(Context context) {
		// Starts as true, so a null context is reported as virtual.
		boolean isVirtual = true;
		if (context != null) {
			String imei = getIMEI(context);
			// Every condition must hold for the device to count as real; an empty IMEI, an
			// emulator model name or a failed check leaves the result true.
			if (!TextUtils.isEmpty(imei) && !IMEI_VIRTUAL.equals(imei) && !Build.MODEL.equals("sdk")
                    && !Build.MODEL.equals("google_sdk") && !Build.MODEL.equals("7") && checkImei(imei)) {
				isVirtual = false;
			}
		}
		return isVirtual;
	}

	/**
	 * 获取设备IMEI号
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null or empty result is caught by the TextUtils.isEmpty test in
		// isVirtualDeviceOrInvalidIMEI.
		String imei = tm.getDeviceId();
		return imei;
	}

	/**
	 * IMEI号校验
	 * 
	 * @param imei
	 * @return
	 */
	public static boolean checkImei(String imei) {
		boolean isCheck = false;
		if (null != imei && !"".equals(imei)) {
			// 符合国际规定imei号
			if (imei.matches("^\\d+$") && imei.length() == 15) {
				// Drops the final check digit so it can be recomputed from the first 14 digits.
				String imei_pre = imei.substring(0, imei.length() - 1);
				char[] imeiChar = imei_pre.toCharArray();
				int resultInt = 0;
				// Walks the 14 digits in pairs, because i is also advanced inside the body: 7
				// pairs in all. The first digit of a pair is added as is, and the second is
				// doubled, minus 9 when that gives two digits; the pair '3','7' adds 3 + (14 - 9)
				// = 8.
				for (int i = 0; i < imeiChar.length; i++) {
					int a = Integer.parseInt(String.valueOf(imeiChar[i]));
					i++;
					final int temp = Integer
							.parseInt(String.valueOf(imeiChar[i])) * 2;
					final int b = temp < 10 ? temp : temp - 9;
					resultInt += a + b;
				}
				resultInt %= 10;
				// The check digit is what brings the sum up to a multiple of 10: a sum of 52 gives
				// 8, and a sum of 60 gives 0.
				resultInt = resultInt == 0 ? 0 : 10 - resultInt;
				String imei_temp = new StringBuilder(imei_pre).append(resultInt)
						.toString();
				if (imei.equals(imei_temp)) {
					Log.e(String.format("imei:%s，校验通过，允许请求。", imei_temp));
					isCheck = true;
				} else {
					Log.e(String.format("imei:%s，非法设备，验证失败，拒绝请求。", imei_temp));
					isCheck = false;
				}
			} else {
				// IDs that are not 15 digits pass if they have 14 or 15 letters or digits.
				String reg = "[a-zA-Z0-9]{14,15}";
				isCheck = imei.matches(reg);
				if (isCheck == true && isSameCharacter(imei)) {// 全都是相同字符串或字符，验证失败
					isCheck = false;
				}
			}
		} else {
			Log.e(String.format("请求的IMEI号为空，设备非法，退出程序。"));
			isCheck = false;
		}
		return isCheck;
	}

	/**
	 * True when removing every copy of the first character leaves nothing, as with
	 * "AAAAAAAAAAAAAA"; the caller's regex guarantees at least 14 characters, so substring(0, 1)
	 * cannot fail.
	 */
	private static boolean isSameCharacter(String str) {
		String character = str.substring(0, 1);
		str = str.replace(character, "");
		return "".equals(str);
	}

}
