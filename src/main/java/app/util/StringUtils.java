/*
 * Null-tolerant emptiness checks: isEmpty counts only null and "" as empty, while isBlank also
 * trims, so "  " is blank but not empty. encrypt returns its argument unchanged.
 */
package app.util;

import android.text.TextUtils;

/**
 * Empty and blank checks for strings from the server, and a stand-in: {@link #encrypt} stands in
 * for the phone-number cipher agreed with the login server (named in the README's stand-ins).
 */
public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * True for null, "" or only white space.
     */
    public static boolean isBlank(String str) {
        // trim() runs only after the null check, so a null argument never throws here.
        return str == null || str.trim().isEmpty();
    }

    /**
     * Stand-in for the phone-number cipher agreed with the login server (see the README): its
     * algorithm can't be known, so the number is passed on as it is.
     */
    public static String encrypt(String str) {
        return str;
    }
}
