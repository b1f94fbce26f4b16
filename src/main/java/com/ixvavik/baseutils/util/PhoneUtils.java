package com.ixvavik.baseutils.util;

import java.util.regex.Pattern;

/**
 * Phone number and digit checks.
 */
public class PhoneUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern NUMBER = Pattern.compile("^-?\\d+(\\.\\d+)?$");

    /**
     * Mainland mobile number: 11 digits starting 13 to 19.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Whole or decimal number, such as "2" or "0.5".
     */
    public static boolean isNumber(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }

    /**
     * The review account that skips the SMS code. None is set up, so every number needs its code.
     */
    public static String getTestPhone() {
        return "";
    }
}
