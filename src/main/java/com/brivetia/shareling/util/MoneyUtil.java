/*
 * Arithmetic on doubles through BigDecimal.valueOf, which uses the decimal string form, so 0.3
 * minus 0.1 gives 0.2, not 0.19999999999999998.
 */
package com.brivetia.shareling.util;

import java.math.BigDecimal;

/**
 * 金额计算 (BigDecimal, 四舍五入)
 */
public class MoneyUtil {

    public static double subtract(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double multiply(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /** 除法, 保留 scale 位小数 */
    public static double divide(double v1, double v2, int scale) {
        // A zero v2 throws ArithmeticException; divide(10, 3, 2) gives 3.33.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
