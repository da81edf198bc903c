package com.letv.tvos.intermodal.pay.util;

import java.util.Collection;

/** Stand-in for the Letv SDK's collection helper. */
public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
