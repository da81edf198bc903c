package com.xiaomi.mitv.client;

import com.xiaomi.mitv.exception.MitvCommonException;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Xiaomi MiTV pay client (not served; billing is not rebuilt): the state of an
 * order is asked of the TV's pay service, here always unpaid ("status" 0, "data.result" 0: still
 * waiting). Only a test's own call ({@link #setPaidByTest}) makes one order paid (result 2).
 */
public class MitvClient {

    private static final Set<String> paidByTest = ConcurrentHashMap.newKeySet();

    /** Test use only. */
    public static void setPaidByTest(String orderId) {
        paidByTest.add(orderId);
    }

    public static String queryPayResult(int type, String orderId, boolean showUi) throws MitvCommonException {
        if (orderId == null) {
            throw new MitvCommonException("no order");
        }
        return "{\"status\":0,\"data\":{\"result\":" + (paidByTest.contains(orderId) ? 2 : 0) + "}}";
    }
}
