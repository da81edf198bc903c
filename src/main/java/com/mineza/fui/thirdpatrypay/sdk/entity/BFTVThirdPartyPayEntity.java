/*
 * Plain holder for the order id passed to the listener. The id is null when the broadcast did not
 * carry it.
 */
package com.mineza.fui.thirdpatrypay.sdk.entity;

public class BFTVThirdPartyPayEntity {
    private String OrderId;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }
}
