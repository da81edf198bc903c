package com.letv.tvos.intermodal.pay.http.parameter;

/** Stand-in for a Letv coin order: a coin package as the product, bought with the coin shop's key (isCoin). */
public class CoinOrderParameter extends CommonCreateOrderParameter {
    public static final long serialVersionUID = 1L;

    public CoinOrderParameter(String productId, String productName, String price, int number) {
        setProductId(productId);
        setProductName(productName);
        setProductPrice(price);
        setNumber(number);
        setCoin(true);
    }
}
