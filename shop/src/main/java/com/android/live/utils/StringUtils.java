/*
 * Money formatting and blank-text checks.
 */
package com.android.live.utils;

import java.math.BigDecimal;

public class StringUtils {

    /** 金额保留两位小数，如 8.5 -> "8.50" */
    public static String formatDouble(double d) {
        // String.valueOf passes the shortest decimal text to BigDecimal, so 2.675 rounds half up
        // to 2.68.
        return new BigDecimal(String.valueOf(d)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static boolean isEmpty(String str) {
        // Text made only of whitespace counts as empty.
        return str == null || str.trim().length() == 0;
    }
}
