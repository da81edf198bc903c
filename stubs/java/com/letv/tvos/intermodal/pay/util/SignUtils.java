package com.letv.tvos.intermodal.pay.util;

import com.letv.core.utils.StringUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Letv order signature, agreed with Letv's pay server: its algorithm can't be
 * known from the app, so it is the MD5 of the fields sorted by name (name=value joined by &) and
 * the secret. The stand-in server does not check it.
 */
public class SignUtils {
    public static String sign(Map<String, String> fields, String secret) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
        }
        return StringUtils.md5Helper(text.append(secret).toString());
    }
}
