package com.letv.tvos.intermodal.pay.util;

import java.util.List;

/** Stand-in for the Letv SDK's list helper. */
public class ListUtils {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
