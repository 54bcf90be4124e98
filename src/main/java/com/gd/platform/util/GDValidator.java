package com.gd.platform.util;

import java.util.regex.Pattern;

/**
 * Input checks for the account screens: e-mail addresses and digit-only numbers (phone numbers).
 */
public class GDValidator {
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");

    public static boolean isBindEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * Digits only, no sign, spaces or separators; an empty string fails because of the +.
     */
    public static boolean isNumber(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }
}
