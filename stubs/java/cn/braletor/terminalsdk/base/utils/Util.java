package cn.braletor.terminalsdk.base.utils;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the terminal SDK's helpers: the permission report after a successful
 * authentication is only logged.
 */
public class Util {
    public static void reportAppPermission(Context context) {
        Log.d("CibnBase", "reportAppPermission " + context.getPackageName());
    }
}
