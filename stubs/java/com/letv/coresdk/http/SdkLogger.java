package com.letv.coresdk.http;

import android.util.Log;

/** Stand-in for the Letv SDK's HTTP log. */
public class SdkLogger {
    public static void log(String message) {
        Log.d("LetvSdk", message);
    }
}
