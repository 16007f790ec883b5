package com.norvatia.gamemarket.utils;

import java.math.BigDecimal;

/**
 * 对浮点数进行四舍五入精度处理
 */
public class DecimalUtils {

    /**
     * Double精准度四舍五入
     * @param value 原始浮点数
     * @param scale 小数点后保留位数
     * @return
     */
    public static BigDecimal roundDecimal(double value, int scale) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 (really 2.67499…) rounds
        // to 2.67 at scale 2.
        BigDecimal bigDecimal = new BigDecimal(value);
        BigDecimal bigDecimal1 = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bigDecimal1;
    }
}
