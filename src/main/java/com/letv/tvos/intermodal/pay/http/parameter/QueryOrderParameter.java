/*
 * Builds order-query parameters: the caller's sign, then merchantNo and orderNo, each added only
 * when present.
 */
package com.letv.tvos.intermodal.pay.http.parameter;

import com.letv.core.utils.StringUtils;
import com.letv.coresdk.http.impl.LetvBaseParameter;

/**
 * 查询订单参数设置
 * 
 */
public class QueryOrderParameter extends BaseOrderParameter {

    public static final long serialVersionUID = 166308847688730242L;

    // 商户号
    public static final String MERCHANT_NO = "merchantNo";
    public String merchantNo;

    // 订单号
    public static final String ORDER_NO = "orderNo";
    public String orderNo;

    public QueryOrderParameter(String merchantNo, String orderNo, String sign) {
        this.merchantNo = merchantNo;
        this.orderNo = orderNo;
        this.setSign(sign);
    }

    public LetvBaseParameter combineParams() {
        // Unless setCoinPay(true) was called, combineBaseParams copies sign, and an empty sign
        // leaves the request without one. Each number is skipped when StringUtils.equalsNull
        // reports it as null.
        LetvBaseParameter parameter = super.combineBaseParams(new BaseOrderParameter());
        if (!StringUtils.equalsNull(this.getMerchantNo())) {
            parameter.put(MERCHANT_NO, this.getMerchantNo());
        }
        if (!StringUtils.equalsNull(this.getOrderNo())) {
            parameter.put(ORDER_NO, this.getOrderNo());
        }
        return parameter;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

}
