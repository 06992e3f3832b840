/*
 * Decides whether the current device should be refused by reading its telephony device id and
 * checking it for emptiness, an all-zero value, listed emulator build markers and format. A
 * 15-digit id passes the format check only when its last digit matches the check digit computed
 * over the first 14; other ids pass only as 14 or 15 letters and digits that are not one character
 * repeated.
 */
package com.brivetia.shareling.util.io;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.umeng.socialize.utils.Log;

/**
 * IMEI验证工具类
 *
 */
public class ImeiValidator {
    /** 特殊IMEI号：全零 */
    private static final String ZERO_IMEI = "000000000000000";

    /**
     * 验证IMEI号是否非法
     *
     * @param context
     * @return true:非法 false:正常
     */
    public static boolean isDeviceBlocked(Context context) {
        // A null context counts as blocked, so callers get true rather than an exception.
        if (context != null) {
            String imei = getDeviceId2(context);
            // Any one condition blocks: an empty or null id, the zero id, a Build value matching
            // one of the listed markers, or a failed format check.
            if (TextUtils.isEmpty(imei) || ZERO_IMEI.equals(imei) || Build.MODEL.equals("sdk")
                    || Build.MODEL.equals("google_sdk") || Build.BOOTLOADER.equals("nox")
                    || Build.HARDWARE.equals("vbox86") || Build.HARDWARE.equals("nox") || !isValidImei(imei)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 获取设备标识
     *
     * @param context
     * @return 设备标识
     */
    public static String getDeviceId2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission and can return null, which
        // isDeviceBlocked treats as blocked.
        String imei = tm.getDeviceId();
        return imei;
    }

    /**
     * 检验IMEI号
     *
     * @param imei
     * @return true:合法(有权限) false:非法(无权限)
     */
    public static boolean isValidImei(String imei) {
        if (imei == null || "".equals(imei)) {
            Log.e(String.format("请求的IMEI号为空，设备非法，退出程序。"));
            return false;
        } else {
            int imeiLength = 15;
            // A 15-digit id that fails the check digit returns false here and never reaches the
            // alphanumeric branch below.
            if (imei.matches("^\\d+$") && (imei.length() == imeiLength)) { // 总长度为15,纯数字串，
                String imei15 = imei.substring(0, imeiLength - 1);
                char[] czmt = imei15.toCharArray();

                int sum = 0;
                // The body advances i a second time, so the 14 digits are read as 7 pairs: the
                // first of each pair is added as is and the second is doubled with its digits
                // summed, e.g. 8 doubles to 16 and adds 1+6=7.
                for (int i = 0; i < czmt.length; i++) {
                    int x = Integer.parseInt(String.valueOf(czmt[i]));
                    int y = Integer.parseInt(String.valueOf(czmt[++i])) * 2;
                    int sumy = y / 10 + y % 10;
                    sum += x + sumy;
                }
                // For "12345678901234" the plain digits sum to 29 and the doubled ones to 34, so
                // sum is 63 and the check digit is 10-3=7, accepting "123456789012347".
                int checkNumber = sum % 10 == 0 ? 0 : 10 - sum % 10;

                if (imei.equals(imei15 + checkNumber)) {
                    Log.e(String.format("imei:%s，校验通过，允许请求。", imei15 + checkNumber));
                    return true;
                } else {
                    Log.e(String.format("imei:%s，非法设备，验证失败，拒绝请求。", imei15 + checkNumber));
                    return false;
                }
            } else if (imei.matches("[a-zA-Z0-9]{14,15}") && !isRepeatedChar(imei)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 判断字符串是否都为相同字符
     *
     * @param imei
     * @return true:相同 false:不同
     */
    private static boolean isRepeatedChar(String imei) {
        // Removing every copy of the first character leaves an empty string only when all
        // characters are equal; the caller's regex guarantees a non-empty input.
        return "".equals(imei.replace(imei.substring(0, 1), ""));
    }
}
