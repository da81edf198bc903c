/*
 * Looks up a named network interface and formats its hardware address; the two public methods
 * differ only in the interface name.
 */
package net.braletor.ott.sk.tools;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * MAC addresses of the device's network interfaces, as "AA:BB:CC:DD:EE:FF".
 */
public class PhoneUtils {

    /**
     * The wireless (wlan0) MAC address, or "" when there is none.
     */
    public static String getMac() {
        return getMacAddress("wlan0");
    }

    /**
     * The wired (eth0) MAC address, or "" when there is none.
     */
    public static String getLocalEthernetMacAddress() {
        return getMacAddress("eth0");
    }

    private static String getMacAddress(String name) {
        try {
            NetworkInterface ni = NetworkInterface.getByName(name);
            // getByName gives null for an unknown name and getHardwareAddress gives null when
            // there is no address; both cases end as an empty string.
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Two upper-case hex digits per byte, joined by colons, so six bytes give 17
                // characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            return "";
        }
    }
}
