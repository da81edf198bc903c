package com.letv.core.utils;

/**
 * Stand-in for the Letv SDK's store of the signed-in Letv account ("user_id", "user_name"), kept
 * in the app's preferences file "letv_sdk". Only a Letv sign-in writes it, and there is none here.
 */
public class SharedPreferencesManager {
    public static String getString(String key, String defaultValue) {
        return ContextProvider.getApplicationContext().getSharedPreferences("letv_sdk", 0).getString(key, defaultValue);
    }
}
