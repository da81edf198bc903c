/*
 * Two helpers: isConnected asks app.util.NetworkUtils with the shared Utils.context, and
 * getIPAddress walks the device's network interfaces for the first usable address.
 */
package net.braletor.ott.sk.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

/**
 * Network state (with the application context) and the device's IP address for the older screens.
 */
public class NetworkUtils {

    /**
     * Needs Utils.context to be set first, since it takes no context of its own.
     */
    public static boolean isConnected() {
        return app.util.NetworkUtils.isNetworkConnected(Utils.context);
    }

    /**
     * The first address of an interface that is up, not loopback; IPv4 or IPv6 as asked. Null when
     * there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    String host = address.getHostAddress();
                    // An address counts as IPv4 when its text has no colon, because every IPv6
                    // text form contains one.
                    boolean isIPv4 = host.indexOf(':') < 0;
                    if (useIPv4 && isIPv4) {
                        return host;
                    }
                    if (!useIPv4 && !isIPv4) {
                        // Drops the zone suffix, e.g. "%wlan0".
                        int zone = host.indexOf('%');
                        // For example "fe80::1a2b%wlan0" is returned as "FE80::1A2B"; Locale.US
                        // keeps the upper-casing independent of the device language.
                        return (zone < 0 ? host : host.substring(0, zone)).toUpperCase(Locale.US);
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when nothing matched or when the interfaces could not be listed.
        return null;
    }
}
