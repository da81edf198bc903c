/*
 * Static helpers that read and write single values in one SharedPreferences file per process.
 * Every getter and putter resolves the file name through getPrefsName. That method caches the name
 * in the static prefsName after the first call, so later calls skip the running-process lookup.
 * Writes use commit, so each put returns only after the value has been written.
 */
package app.stat.upload;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsStore {
    public static String prefsName;

    public static int getInt(Context context, String name, int defaultValue) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(context), 0);
        return prefs.getInt(name, defaultValue);
    }

    public static long getLong(Context context, String name, long defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(context), 0);
        return prefs.getLong(name, defaultValue);
    }

    /**
     * The main process, whose name equals the package name, uses the file mistat. Any other
     * process gets mistat plus StringUtils.hash of its process name, which keeps processes in
     * separate files. A process that is not found takes that second branch too.
     */
    public static String getPrefsName(Context context) {
        // A null or empty cached name means the name has not been resolved yet.
        if (!TextUtils.isEmpty(prefsName))
            return prefsName;
        String processName = getCurrentProcessName(context);
        if (TextUtils.equals(processName, context.getPackageName())) {
            prefsName = "mistat";
        } else {
            prefsName = "mistat" + StringUtils.hash(processName);
        }
        return prefsName;
    }

    public static String getString(Context context, String name, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(context), 0);
        return prefs.getString(name, defaultValue);
    }

    public static boolean contains(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(context), 0);
        return prefs.contains(name);
    }

    public static void putInt(Context context, String name, int value) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(context), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(name, value);
        // commit is synchronous, so the caller blocks until the edit is stored.
        editor.commit();
    }

    public static void putLong(Context context, String name, long value) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(context), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(name, value);
        editor.commit();
    }

    public static void putString(Context context, String name, String value) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(context), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        editor.commit();
    }

    /**
     * Matches this process's pid against the running app processes and returns the first matching
     * name. If none matches, it returns an empty string.
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == android.os.Process.myPid()) {
                return process.processName;
            }
        }
        return "";
    }

}
