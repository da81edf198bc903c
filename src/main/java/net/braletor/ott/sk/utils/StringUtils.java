/*
 * Three independent helpers that format bytes and milliseconds for display; Locale.US fixes the
 * decimal point and digits whatever the device language.
 */
package net.braletor.ott.sk.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * String helpers for the older screens: empty checks, file sizes and play times.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Size in bytes as text, e.g. 1536000 gives "1.5 MB" with si (units of 1000) and
     * "1.5 MiB" without (units of 1024).
     */
    public static String formatFileSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp counts the whole units in the size: with si, 1000 bytes gives exp 1, prefix "k" and
        // "1.0 kB". Sizes below one unit return in the "B" branch, so exp is at least 1 here.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /**
     * Play time in ms as "mm:ss", or "hh:mm:ss" from one hour on.
     */
    public static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped at 24: 90000000 ms gives "25:00:00", while 59999 gives "00:59".
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
