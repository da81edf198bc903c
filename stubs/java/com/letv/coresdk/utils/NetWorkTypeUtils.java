package com.letv.coresdk.utils;

import android.content.Context;

import app.util.NetworkUtils;

/** Stand-in for the Letv SDK's network check: hands on to the app's own (a connected network). */
public class NetWorkTypeUtils {
    public static boolean isNetAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
