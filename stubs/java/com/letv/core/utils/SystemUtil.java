package com.letv.core.utils;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;

/** Stand-in for the Letv SDK's system helpers: the first network interface's MAC, system properties. */
public class SystemUtil {
    public static String getMacAddress() {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = face.getHardwareAddress();
                if (mac != null && mac.length == 6) {
                    StringBuilder text = new StringBuilder();
                    for (byte b : mac) {
                        text.append(text.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return text.toString();
                }
            }
        } catch (Exception e) {
            // no interface to read
        }
        return "";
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
