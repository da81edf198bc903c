package com.letv.tvos.intermodal.pay.model;

/** Stand-in for a Letv order's state: 1 is paid, anything else is not. */
public class OrderStatusModel {
    public int status;

    public int getStatus() {
        return status;
    }
}
