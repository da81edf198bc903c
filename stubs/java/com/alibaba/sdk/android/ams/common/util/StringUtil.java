package com.alibaba.sdk.android.ams.common.util;

/** Stand-in for the Aliyun SDK's text helper: only the empty check that the app calls. */
public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
