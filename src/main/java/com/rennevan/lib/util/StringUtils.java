/*
 * Checks user input against fixed patterns: an 11-digit mobile number starting 1 then 3-9, a host
 * name with an optional scheme, port and path, and a run of printable ASCII. A null input always
 * gives false.
 */
package com.rennevan.lib.util;

import java.util.regex.Pattern;

public class StringUtils {
    // 11-digit mainland mobile number: 1, then 3-9, then nine digits.
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    // Scheme optional (the caller adds "http://" when missing).
    private static final Pattern URL = Pattern.compile(
            "^(https?://)?([a-z0-9]([a-z0-9-]*[a-z0-9])?\\.)+[a-z]{2,}(:\\d{1,5})?([/?#]\\S*)?$",
            Pattern.CASE_INSENSITIVE);
    // Printable ASCII without spaces; callers check the 6-16 length themselves.
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]+$");

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isUrl(String text) {
        // Only the URL check trims, so surrounding spaces are accepted here but rejected by the
        // phone and password checks.
        return text != null && URL.matcher(text.trim()).matches();
    }

    public static boolean isValidPassword(String text) {
        return text != null && PASSWORD.matcher(text).matches();
    }
}
