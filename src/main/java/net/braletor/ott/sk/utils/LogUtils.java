/*
 * Both overloads log at debug level after String.valueOf, so a null message logs as "null"; the
 * one-argument form uses the tag "LogUtils".
 */
package net.braletor.ott.sk.utils;

import android.util.Log;

/**
 * Debug logging for the older screens: d(tag, msg) writes to logcat at debug level.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
