/*
 * Converts, rounds and clamps numbers while tolerating null. Parsing goes through BigDecimal or
 * Double, and any exception, including the one that trim throws on null, becomes the caller's
 * default. Formatting uses BigDecimal plain strings, so results never show an exponent. The clamps
 * bound scores to the full mark held in Config.manFenDouble and Config.manFenInt.
 */
package com.teltatro.android.parents.common;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;

/**
 * 数字转换和计算
 */
public class NumberUtil {
    private static final Random random = new Random();

    /**
     * 整数转字符串，null时为空字符串
     */
    public static String intToString(Integer input) {
        return intToString(input, "");
    }

    public static String intToString(Integer input, String defaultValue) {
        return input == null ? defaultValue : String.valueOf(input);
    }

    public static String longToString(long input) {
        return String.valueOf(input);
    }

    /**
     * 小数转字符串，去掉末尾的0，例如100.0为"100"，85.50为"85.5"
     */
    public static String doubleToString(Double input) {
        return doubleToString(input, "");
    }

    public static String doubleToString(Double input, String defaultValue) {
        if (input == null || input.isNaN() || input.isInfinite()) {
            return defaultValue;
        }
        // BigDecimal.valueOf works on the double's decimal text, so 85.50 becomes 85.5.
        // stripTrailingZeros turns 100.0 into 1E+2, which toPlainString writes back as "100".
        return BigDecimal.valueOf(input).stripTrailingZeros().toPlainString();
    }

    /**
     * 字符串转整数，带小数的取整数部分（"754.56"为754），转换失败或超出整数范围时为0
     */
    public static int stringToInt(String input) {
        return stringToInt(input, 0);
    }

    public static int stringToInt(String input, int defaultValue) {
        try {
            // toBigInteger drops the fraction toward zero ("-3.7" gives -3), and intValueExact
            // throws outside the int range, so "3000000000" gives defaultValue.
            return new BigDecimal(input.trim()).toBigInteger().intValueExact();
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static long stringToLong(String input, long defaultValue) {
        try {
            // The fraction is dropped toward zero, e.g. "12.9" gives 12; null or non-numeric text
            // gives defaultValue.
            return new BigDecimal(input.trim()).longValue();
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static double stringToDouble(String input, double defaultValue) {
        try {
            // Double.parseDouble also accepts "NaN", "Infinity" and a trailing d or f, so such
            // text returns that value instead of the default.
            return Double.parseDouble(input.trim());
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 数字字符串保留scale位小数（四舍五入），不是数字时原样返回
     */
    public static String stringToString(String input, int scale) {
        try {
            // ROUND_HALF_UP rounds halves away from zero: "2.345" at scale 2 gives "2.35" and
            // "-2.345" gives "-2.35". A null input comes back as null through the catch.
            return new BigDecimal(input.trim()).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception ex) {
            return input;
        }
    }

    public static Double intToDouble(Integer input, Double defaultValue) {
        return input == null ? defaultValue : Double.valueOf(input.doubleValue());
    }

    /**
     * 两数相加，null按0计算
     */
    public static Integer add(Integer a, Integer b) {
        // Unboxes null as 0, so add(null, null) is 0, not null; a sum past the int range wraps
        // around.
        return (a == null ? 0 : a) + (b == null ? 0 : b);
    }

    public static Double add(Double a, Double b) {
        return (a == null ? 0d : a) + (b == null ? 0d : b);
    }

    /**
     * 四舍五入保留scale位小数
     */
    public static double roundToScale(Double input, int scale) {
        // A null input rounds 0 and gives 0.0. valueOf rounds the double's decimal text, so 2.675
        // at scale 2 gives 2.68.
        return BigDecimal.valueOf(input == null ? 0d : input).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 四舍五入到整数的字符串，null时为空字符串
     */
    public static String roundToZeroScale(Double input) {
        if (input == null) {
            return "";
        }
        // Halves round up: 84.5 gives "85" and 84.49 gives "84".
        return BigDecimal.valueOf(input).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 四舍五入到整数
     */
    public static Double roundToZeroScaleDouble(Double input) {
        if (input == null) {
            return null;
        }
        return BigDecimal.valueOf(input).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 限制在0到100之间，null为0
     */
    public static Double clearNumberInOneHundred(Double input) {
        // Negative values map to 0 and values over the full mark map to it, e.g. -3 gives 0 and
        // 120 gives Config.manFenDouble.
        if (input == null || input < 0) {
            return 0d;
        }
        return input > Config.manFenDouble ? Config.manFenDouble : input;
    }

    /**
     * 限制在-1到100之间，null和负数为-1（表示没有数据）
     */
    public static Double clearNumberInNegativeOneHundred(Double input) {
        // Same upper clamp as above, but missing or negative input becomes -1, so callers can tell
        // missing data from a real score of 0.
        if (input == null || input < 0) {
            return -1d;
        }
        return input > Config.manFenDouble ? Config.manFenDouble : input;
    }

    /**
     * 限制在0到满分(100)之间，null为0
     */
    public static int betweenZeroAndManFen(Integer input) {
        if (input == null || input < 0) {
            return 0;
        }
        return input > Config.manFenInt ? Config.manFenInt : input;
    }

    /**
     * 人民币价格，例如"￥80.00"
     */
    public static String formatChinaPrice(Double price) {
        // A null price shows as 0.00. DecimalFormat rounds half-even by default, so 80.125 prints
        // as 80.12, and the decimal mark follows the device's default locale.
        return Config.currencySymbol + new DecimalFormat("0.00").format(price == null ? 0d : price);
    }

    /**
     * min到max之间（包含两端）的随机整数
     */
    public static int randomBetween(int min, int max) {
        // nextInt(n) gives 0 to n-1, so adding min covers min to max inclusive, e.g. (3, 5) draws
        // 3, 4 or 5. max must not be below min, or nextInt throws.
        return min + random.nextInt(max - min + 1);
    }
}
