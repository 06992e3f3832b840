/*
 * Constants for external storage paths and fixed settings, computed once when the class loads.
 * Cache files sit under ROOT_PATH/model, while the usage-time file sits outside ROOT_PATH in its
 * parent directory.
 */
package com.brivetia.shareling.util;

import android.os.Environment;

import java.util.Arrays;
import java.util.List;

/**
 * 路径与本地存储的配置
 */
public class PathConfig {

    /** 数据库口令 */
    public static final String DB_PASSWORD = "shareling";

    /** 应用目录, 下载的铃音在 /ring 下 */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/deepsoftware/shareling";

    /** 使用时间文件所在目录 */
    public static final String USETIME_DIR = Environment.getExternalStorageDirectory().getPath() + "/deepsoftware";

    /** 使用时间文件 */
    public static final String USE_TIME_PATH = USETIME_DIR + "/usetime/usetime.txt";

    /** 周边铃音缓存 */
    public static final String AROUND_RING_CACHE = ROOT_PATH + "/model/around.txt";

    /** 本地商家缓存 */
    public static final String LOCAL_MERCHANT_CACHE = ROOT_PATH + "/model/local.txt";

    /** 档期商家缓存 */
    public static final String SCHEDULE_MERCHANT_CACHE = ROOT_PATH + "/model/schdule.txt";

    /** 帮助页支持的手机厂商 */
    public static final List<String> SUPPORTED_MANUFACTURERS = Arrays.asList("Xiaomi", "HUAWEI", "BBK", "Meizu");

    /**
     * 手机卡类型: simType 0 单卡, 1 双卡; simMode 0 只查卡一的铃音
     */
    public static class SimConfig {
        /**
         * Mutable static default visible to the whole process; any code can change it at runtime.
         */
        public static int simType = 1;
        /**
         * Only the value 0 is described; this class gives no meaning to other values.
         */
        public static int simMode = 0;
    }
}
