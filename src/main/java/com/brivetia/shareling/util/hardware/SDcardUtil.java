/*
 * Reports whether external storage is mounted and, when a size is given, whether its free space is
 * larger than that size; getRemainSize computes free bytes with StatFs. Unmounted storage also
 * shows a toast to the user.
 */
package com.brivetia.shareling.util.hardware;

import android.os.Environment;
import android.os.StatFs;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.toast.ToastUtil;

import java.io.File;

public class SDcardUtil {
    /**
     * 判断SDcard是否能写入
     * @return
     */
    public static boolean isCanUse(){
        // A size of 0 means only the mounted state is checked.
        return isCanUse(0);
    }


    public static boolean isCanUse(int fileSize) {
        boolean isCanUse = true;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Both values are in bytes; storage counts as usable only when free bytes are strictly
            // more than fileSize.
            if (fileSize != 0 && getRemainSize() <= fileSize) {
                isCanUse = false;
            }
        } else {
            try {
                // Kept in a try block so that a failure to show the toast still lets the method
                // return false.
                ToastUtil.show(MyApplication.getInstance(), "SD卡未安装或不可用!");
            } catch (Exception e){
                e.printStackTrace();
            }
            isCanUse = false;
        }
        return isCanUse;
	}
	

    public static int getRemainSize() {
        // 取得sdcard文件路径
        File file = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(file.getPath());
        // 获取block的size
        int blockSize = statFs.getBlockSize();
        // 获取block的数量
        int avaliableBlocks = statFs.getAvailableBlocks();
        // 用long计算，超出int范围时取最大值
        long remainSize = (long) blockSize * avaliableBlocks;
        // With 4096-byte blocks and 1,000,000 free blocks the product is 4,096,000,000, so
        // 2147483647 is returned.
        return (int) Math.min(remainSize, Integer.MAX_VALUE);
	}

}
