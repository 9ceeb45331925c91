/*
 * Checks whole strings against fixed regular expressions with Pattern.matches, which compiles the
 * pattern on every call; null always gives false.
 */
package com.mobile.cloudcubic.utils;

import java.util.regex.Pattern;

/**
 * Format checks for what users type into forms.
 */
public class Validator {

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobile(String text) {
        return text != null && Pattern.matches("^1\\d{10}$", text);
    }

    public static boolean isEmail(String text) {
        return text != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", text);
    }

    /** ID card number: 15 digits, or 17 digits and a check digit or X. */
    public static boolean isIDCard(String text) {
        // Only the length and last character are checked, not the check digit's value, so any 17
        // digits followed by X pass.
        return text != null && Pattern.matches("^(\\d{15}|\\d{17}[\\dXx])$", text);
    }
}
