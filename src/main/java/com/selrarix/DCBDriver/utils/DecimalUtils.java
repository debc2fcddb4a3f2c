/*
 * Divides through BigDecimal, keeping len digits after the point and rounding half up, then
 * converts the quotient back to float or double.
 */
package com.selrarix.DCBDriver.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算
 */
public class DecimalUtils {

    /**
     * 除 商float 被除数 除数 精确度，除数为0时返回0
     */
    public static float devide(int devider, int deviend, int len) {
        // Only this overload turns a zero divisor into 0; the other overloads hand zero to
        // BigDecimal.divide, which throws ArithmeticException. For example, devide(2, 3, 2) gives
        // 0.67.
        if (deviend == 0) {
            return 0;
        }
        BigDecimal dec = new BigDecimal(devider);
        return dec.divide(new BigDecimal(deviend), len, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 除 商float 被除数 除数 精确度
     */
    public static float devide(float devider, float deviend, int len) {
        // new BigDecimal(float) keeps the exact binary value, so 0.1f enters as
        // 0.100000001490116..., and rounding to len digits hides that tail.
        BigDecimal dec = new BigDecimal(devider);
        return dec.divide(new BigDecimal(deviend), len, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 除 商double 被除数 除数 精确度
     */
    public static double devide(double devider, double deviend, int len) {
        BigDecimal dec = new BigDecimal(devider);
        return dec.divide(new BigDecimal(deviend), len, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
