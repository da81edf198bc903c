/*
 * A single pass-through: the connectivity answer comes from app.util.NetworkUtils with the context
 * the caller gives, not with the stored Utils.context.
 */
package net.braletor.ott.sk.utils;

import android.content.Context;

import app.util.NetworkUtils;

/**
 * Network state checks of the older screens; app.util.NetworkUtils does the work.
 */
public class NetStateUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean hasConnectedNetwork(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
