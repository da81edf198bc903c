package com.letv.tvos.intermodal.pay.http.parameter;

import com.letv.coresdk.http.impl.LetvBaseParameter;

/**
 * 第三方调起支付需要此类
 *
 */
public class CpCreateOrderParameter extends CommonCreateOrderParameter {

    public static final long serialVersionUID = 3834540408700058014L;

    /**
     * 第三方支付调用构造方法
     * 
     * @param productId
     *            商品Id
     * @param productName
     *            商品名称
     * @param price
     *            商品价格
     * @param orderId
     *            订单Id
     * @param number
     *            数量
     */
    public CpCreateOrderParameter(String productId, String productName, String price, String orderId, int number) {
        // Leaves sign unset, so combineParams computes it; a number below 1 is sent as 1. Both
        // combine overrides only delegate to the parent.
        this.setProductId(productId);
        this.setProductName(productName);
        this.setProductPrice(price);
        this.setOrderId(orderId);
        this.setNumber(number);
    }

    /**
     * 第三方支付直接调用构造方法，不推荐使用 此方法需传sign参数
     * 
     * @param productId
     *            商品id
     * @param productName
     *            商品名称
     * @param price
     *            价格
     * @param orderId
     *            订单Id
     * @param sign
     *            签名参数
     */
    @Deprecated
    public CpCreateOrderParameter(String productId, String productName, String price, String orderId, String sign) {
        // The given sign is used as is, so combineParams skips local signing; number stays 0 and
        // is sent as 1.
        this.setProductId(productId);
        this.setProductName(productName);
        this.setProductPrice(price);
        this.setOrderId(orderId);
        this.setSign(sign);
    }

    @Override
    public LetvBaseParameter combineCoinParams() {
        return super.combineCoinParams();
    }

    @Override
    public LetvBaseParameter combineParams() {
        return super.combineParams();
    }
}
