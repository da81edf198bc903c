package com.android.letvmanager;

import android.content.Context;
import android.os.Build;

import com.letv.core.utils.SystemUtil;

/**
 * Stand-in for the Letv TV's system framework (LetvManager), which only a Letv set holds. This is
 * no Letv set: the model and MAC are the device's own, it has no Letv device key, domain, UA or UI,
 * and no Letv feature (DTMB, 4K panel, eye protection).
 */
public class LetvManager {
    public static String getDevice(String key) {
        return null;
    }

    public static String getDomain(Context context, String host) {
        return null;
    }

    public static String getGeneralParam() {
        return null;
    }

    public static int getLetvCarrierState(Context context) {
        return 0;
    }

    public static String getLetvDeviceKey() {
        return null;
    }

    public static int getLetvDeviceType() {
        return 0;
    }

    public static String getLetvDimensions() {
        return null;
    }

    public static String getLetvMac() {
        return SystemUtil.getMacAddress();
    }

    public static String getLetvModel() {
        return Build.MODEL;
    }

    public static int getLetvPlatform() {
        return 0;
    }

    public static String getLetvReleaseVersion() {
        return null;
    }

    public static String getLetvUA(Context context) {
        return null;
    }

    public static String getLetvUiType() {
        return null;
    }

    public static String getLetvUiVersion() {
        return null;
    }

    public static String getSaleArea(Context context) {
        return null;
    }

    public static boolean isLetvDtmb() {
        return false;
    }

    public static boolean isLetv4K() {
        return false;
    }

    public static boolean isSupportEyeProtection() {
        return false;
    }

    public static void setEyeProtectionMode(Context context, int state) {
    }
}
