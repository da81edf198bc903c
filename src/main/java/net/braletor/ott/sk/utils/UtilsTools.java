/*
 * Unrelated helpers: two forward to app.util.DeviceUtils, one shows a Toast directly with the
 * caller's context, and two rewrite values as text.
 */
package net.braletor.ott.sk.utils;

import android.content.Context;
import android.widget.Toast;

import app.util.DeviceUtils;

/**
 * Small helpers for the older screens: a short message toast, a masked phone number, the channel
 * and version of the app, and a duration as text.
 */
public class UtilsTools {

    public static void MsgBox(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the middle four digits of a mobile number: "13812345678" gives "138****5678".
     * Shorter text is returned as it is.
     */
    public static String mixPhone(String phone) {
        // Null comes back as null. From 11 characters on, characters 4 to 7 are replaced and
        // everything after the seventh is kept, so a 12-character text keeps its last five.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * The channel, manifest meta-data "MarketID".
     */
    public static String getMarketCode(Context context) {
        return DeviceUtils.getMarketId(context);
    }

    /**
     * A duration in ms as days, hours, minutes and seconds, leading zero units left out:
     * 3725000 gives "1小时2分5秒".
     */
    public static String miSecondToDay(long ms) {
        long seconds = ms / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        // Taken modulo 3600 rather than 86400; this gives the same minutes, because an hour
        // divides a day.
        long minutes = seconds % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        // Once a larger unit is shown, the smaller ones are shown even when they are zero:
        // 86405000 gives "1天0小时0分5秒", and 0 gives "0秒".
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        if (days > 0 || hours > 0 || minutes > 0) {
            sb.append(minutes).append("分");
        }
        sb.append(seconds % 60).append("秒");
        return sb.toString();
    }

    public static String getAppVersion(Context context) {
        return DeviceUtils.getVersionName(context);
    }
}
