/*
 * Checks input strings against precompiled whole-string regular expressions, and each check
 * returns false for null instead of matching.
 */
package com.teltatro.android.parents.common;

import java.util.regex.Pattern;

/**
 * 输入格式验证
 */
public class ValidateUtil {
    /**
     * Requires 1, then a digit from 3 to 9, then nine more digits: 13812345678 passes and
     * 12812345678 fails.
     */
    private static final Pattern mobilePattern = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern emailPattern = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Has no sign or exponent, so 12 and 3.5 pass while .5 and 5. fail.
     */
    private static final Pattern numericPattern = Pattern.compile("^\\d+(\\.\\d+)?$");

    /**
     * 是否手机号码（11位，1开头）
     */
    public static boolean isMobileNO(String input) {
        return input != null && mobilePattern.matcher(input).matches();
    }

    /**
     * 是否邮箱地址
     */
    public static boolean isEmail(String input) {
        return input != null && emailPattern.matcher(input).matches();
    }

    /**
     * 是否数字（整数或小数）
     */
    public static boolean isNumeric(String input) {
        return input != null && numericPattern.matcher(input).matches();
    }
}
