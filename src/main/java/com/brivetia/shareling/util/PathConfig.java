package com.brivetia.shareling.util;

/**
 * 路径与本地存储的配置
 */
public class PathConfig {

    /** 数据库口令 */
    public static final String DB_PASSWORD = "shareling";
}
