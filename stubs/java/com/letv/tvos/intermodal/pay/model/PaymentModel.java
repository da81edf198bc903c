package com.letv.tvos.intermodal.pay.model;

/** Stand-in for a Letv payment method: its code (WX, ALI, CNY, VC) and name. */
public class PaymentModel {
    public String code;
    public String name;
}
