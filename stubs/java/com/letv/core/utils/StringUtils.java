package com.letv.core.utils;

import android.text.TextUtils;

import app.util.DeviceUtils;

/** Stand-in for the Letv SDK's string helpers, handing on to the app's own. */
public class StringUtils {
    /** Empty, or the text "null" that a missing value turns into. */
    public static boolean equalsNull(String text) {
        return TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text.trim());
    }

    public static boolean isBlank(String text) {
        return app.util.StringUtils.isBlank(text);
    }

    public static boolean isStringEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** The MD5 of the text, in lower-case hex. */
    public static String md5Helper(String text) {
        return DeviceUtils.md5(text);
    }
}
