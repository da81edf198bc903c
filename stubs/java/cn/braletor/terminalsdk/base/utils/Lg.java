package cn.braletor.terminalsdk.base.utils;

import android.util.Log;

/**
 * Stand-in for the terminal SDK's logger.
 */
public class Lg {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
