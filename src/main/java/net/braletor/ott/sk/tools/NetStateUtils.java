/*
 * Adds two network checks that pass straight to app.util.NetworkUtils; everything else is
 * inherited from utils.NetStateUtils.
 */
package net.braletor.ott.sk.tools;

import android.content.Context;

import app.util.NetworkUtils;

/**
 * The tools package's name for utils.NetStateUtils, with the two checks tools/ShowUtils makes.
 */
public class NetStateUtils extends net.braletor.ott.sk.utils.NetStateUtils {

    /**
     * True while the active network is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        // NetworkUtils here is app.util.NetworkUtils, by the import, not tools.NetworkUtils.
        return NetworkUtils.isOnline(context);
    }

    /**
     * True when there is an active network and it is available.
     */
    public static boolean isActiveNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
