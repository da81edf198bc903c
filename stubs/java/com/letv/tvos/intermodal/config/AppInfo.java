package com.letv.tvos.intermodal.config;

/**
 * Stand-in for the Letv SDK's app registration: the app key given at init
 * (LeIntermodalSdk.init(context, appId, appKey)); the secret is Letv's and is not known here.
 */
public class AppInfo {
    static String appKey = "";

    public static String getAppKey() {
        return appKey;
    }

    public static String getSecret() {
        return "";
    }

    /** The host app's package, which orders refer to. */
    public static String getReferPackageName() {
        return com.letv.core.utils.ContextProvider.getApplicationContext().getPackageName();
    }

    public static void set(String key) {
        appKey = key == null ? "" : key;
    }
}
