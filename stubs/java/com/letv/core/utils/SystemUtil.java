package com.letv.core.utils;

import java.lang.reflect.Method;

import net.braletor.ott.sk.tools.DeviceUtils;

/** Stand-in for the Letv SDK's system helpers: the device's MAC (the app's own helper), system properties. */
public class SystemUtil {
    public static String getMacAddress() {
        return DeviceUtils.getMacAddress();
    }

    /** The system property's value, "" when unset or unreadable. */
    public static String getSystemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
