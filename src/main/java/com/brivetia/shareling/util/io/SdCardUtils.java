/*
 * Reports whether external storage is mounted and, given a byte count, whether more than that many
 * bytes are free, showing a toast each time storage is not mounted.
 */
package com.brivetia.shareling.util.io;

import android.os.Environment;
import android.os.StatFs;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.toast.ToastUtil;

public class SdCardUtils {
    public static boolean isAvailable() {
        // Zero skips the space check, so this only tests that storage is mounted.
        return hasEnoughSpace(0);
    }

    public static boolean hasEnoughSpace(int requiredBytes) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Free space must be strictly greater than requiredBytes.
            return (requiredBytes == 0)
                    || (getAvailableBytes() > requiredBytes);
        }
        try {
            // Any exception from the toast is caught, so the method still returns false rather
            // than throwing.
            ToastUtil.show(MyApplication.getInstance(), "SD卡未安装或不可用!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static int getAvailableBytes() {
        // The product is taken as a long: 4096-byte blocks times 1,000,000 free blocks gives
        // 4,096,000,000, which becomes 2,147,483,647.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        // capped at Integer.MAX_VALUE so large storage does not overflow
        return (int) Math.min((long) statFs.getBlockSize() * statFs.getAvailableBlocks(),
                Integer.MAX_VALUE);

    }
}
