package com.letv.tvos.intermodal.pay.config;

/** Stand-in for the Letv coin shop's registration: its key and secret are Letv's and are not known here. */
public class CoinAppInfo {
    public static String getAppKey() {
        return "";
    }

    public static String getSecret() {
        return "";
    }
}
