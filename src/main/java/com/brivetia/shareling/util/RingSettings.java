package com.brivetia.shareling.util;

import java.util.Arrays;
import java.util.List;

/**
 * 铃音相关设置
 */
public class RingSettings {

    /** 更新期间仍可调用的接口 */
    public static final List<String> noUpdateMethods = Arrays.asList("CheckVersion");
}
