package com.quarolix.udrm.util;

import android.os.Build;

import java.util.Locale;

/** Stand-in for the udrm SDK's helpers: a time as h:mm:ss (m:ss under an hour), and the OS check. */
public class Util {

    public static String millisToString(long millis) {
        long seconds = Math.abs(millis) / 1000;
        String sign = millis < 0 ? "-" : "";
        if (seconds >= 3600) {
            return String.format(Locale.US, "%s%d:%02d:%02d", sign, seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%s%d:%02d", sign, seconds / 60, seconds % 60);
    }

    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
