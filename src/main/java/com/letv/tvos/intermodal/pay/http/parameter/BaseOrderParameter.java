/*
 * Base for order request parameters. It carries two candidate signatures and a flag that chooses
 * between them, and combineBaseParams copies the chosen one under the sign key into a
 * caller-supplied object.
 */
package com.letv.tvos.intermodal.pay.http.parameter;

import android.text.TextUtils;

import com.letv.coresdk.http.impl.LetvBaseParameter;

public class BaseOrderParameter extends LetvBaseParameter {

    public static final long serialVersionUID = -8345151114953349644L;

    // 可选字段，sign
    public static final String SIGN = "sign";

    // 签名
    public String sign;

    // 乐币签名
    public String mCoinSign;

    // 是否是乐币
    public boolean mIsCoinPay;

    /**
     * This flag is separate from mIsCoinPay and does not affect combineBaseParams.
     * CommonCreateOrderParameter reads it to choose which app key and secret sign the order.
     */
    public boolean isCoin;

    /**
     * Returns the same object it is given. Null stays null, and when the sign picked by mIsCoinPay
     * is null or empty, the object comes back with no sign entry.
     */
    public LetvBaseParameter combineBaseParams(LetvBaseParameter parameter) {
        if (parameter == null) {
            return parameter;
        }
        String sign = "";
        if (isCoinPay()) {
            if (!TextUtils.isEmpty(this.getCoinSign())) {
                sign = this.getCoinSign();
            } else {
                return parameter;
            }
        } else {
            if (!TextUtils.isEmpty(this.getSign())) {
                sign = this.getSign();
            } else {
                return parameter;
            }
        }
        parameter.put(SIGN, sign);

        return parameter;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCoinSign() {
        return mCoinSign;
    }

    public boolean isCoinPay() {
        return mIsCoinPay;
    }

    public void setCoinSign(String coinSign) {
        this.mCoinSign = coinSign;
    }

    public void setCoinPay(boolean mIsCoinPay) {
        this.mIsCoinPay = mIsCoinPay;
    }

    public boolean isCoin() {
        return isCoin;
    }

    public void setCoin(boolean isCoin) {
        this.isCoin = isCoin;
    }
}
