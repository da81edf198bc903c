package com.letv.tvos.intermodal.pay.model;

/** Stand-in for a Letv order as created: number, merchant, total, the pay page behind its QR code and its signature. */
public class OrderModel {
    public String orderNo;
    public String merchantNo;
    public String totalPrice;
    public String payUrl;
    public String sign;

    public String getOrderNo() {
        return orderNo;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getSign() {
        return sign;
    }
}
