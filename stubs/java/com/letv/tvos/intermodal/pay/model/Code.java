package com.letv.tvos.intermodal.pay.model;

import android.text.TextUtils;

/** Stand-in for the Letv pay error texts: the server's message, or a general one with the code when it gave none. */
public class Code {
    public static String getMessage(int code, String message) {
        return TextUtils.isEmpty(message) ? "支付出错（" + code + "）" : message;
    }
}
