/*
 * Regular order parameters with an optional skuNo entry added on top of the inherited request.
 */
package com.letv.tvos.intermodal.pay.http.parameter;

import com.letv.core.utils.StringUtils;
import com.letv.coresdk.http.impl.LetvBaseParameter;

/**
 * 乐视的主动购买
 *
 */
public class LetvCreateOrderParameter extends CommonCreateOrderParameter {

    public static final long serialVersionUID = 1608095369415572679L;
    // 商品编号：非必填
    public static final String SKU = "skuNo";
    public String sku;

    public LetvCreateOrderParameter(String sku, String sign) {
        this.sku = sku;
        // A non-empty sign here makes the inherited combineParams skip computing one. A null or
        // empty sign lets it sign the fields itself.
        this.setSign(sign);
    }

    @Override
    public LetvBaseParameter combineParams() {

        LetvBaseParameter parameter = super.combineParams();
        if (!StringUtils.equalsNull(this.getSku())) {
            parameter.put(SKU, this.getSku());
        }
        return parameter;
    }

    public String getSku() {
        return sku;
    }

}
