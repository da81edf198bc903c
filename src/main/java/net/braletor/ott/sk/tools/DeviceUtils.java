/*
 * Prefers the eth0 address and falls back to wlan0 when eth0 gives an empty string; when both are
 * empty the result is empty.
 */
package net.braletor.ott.sk.tools;

import android.text.TextUtils;

/**
 * The device's MAC address for the DRM screens: the wired one, or the wireless one on a device
 * without Ethernet.
 */
public class DeviceUtils {

    public static String getMacAddress() {
        String mac = PhoneUtils.getLocalEthernetMacAddress();
        return TextUtils.isEmpty(mac) ? PhoneUtils.getMac() : mac;
    }
}
