/*
 * Every check asks the ConnectivityManager for the current active NetworkInfo afresh and treats
 * having no active network as false. The three checks differ only in which NetworkInfo state they
 * test, from the loosest (connected or connecting) to the strictest (connected). getIpAddress
 * forwards to another class.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the active connection, and the device's IPv4 address.
 */
public class NetworkUtils {

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, a case every caller below checks before use.
        return manager.getActiveNetworkInfo();
    }

    /**
     * True while the active network is connected or connecting.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * True when there is an active network and it is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static String getIpAddress() {
        // Named in full because that class has the same simple name as this one; the flag is
        // passed through unchanged.
        return net.braletor.ott.sk.utils.NetworkUtils.getIPAddress(true);
    }
}
