/*
 * Holds the fields of one order and turns them into request parameters in two forms:
 * combineCoinParams for coin payment and combineParams for a regular order. Each method first
 * makes sure a signature exists. It then sets mIsCoinPay so combineBaseParams picks the matching
 * signature. Finally it fills a fresh CommonCreateOrderParameter with that sign plus the order,
 * user and device fields. Signatures come from SignUtils, computed over a small map of fields with
 * an app secret, and they stay on this object after the call.
 */
package com.letv.tvos.intermodal.pay.http.parameter;

import android.text.TextUtils;

import com.letv.core.utils.LanguageCodeUtil;
import com.letv.core.utils.LetvManagerUtil;
import com.letv.core.utils.SharedPreferencesManager;
import com.letv.core.utils.SystemUtil;
import com.letv.coresdk.http.impl.LetvBaseParameter;
import com.letv.tvos.intermodal.config.AppInfo;
import com.letv.tvos.intermodal.pay.config.CoinAppInfo;
import com.letv.tvos.intermodal.pay.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用下单参数
 *
 */
public class CommonCreateOrderParameter extends BaseOrderParameter {

    public static final long serialVersionUID = -8345151114953349644L;

    // 商品id
    public static final String PRODUCT_ID = "externalProductId";// （用于验签：商品id）

    public String productId;

    // 商品名称
    public static final String PRODUCT_NAME = "productName";// （用于验签：商品name）
    public String productName;

    // 商品价格
    public static final String PRODUCT_PRICE = "price";// （用于验签：商品价格）
    public String productPrice;

    // 商品图片
    public static final String PRODUCT_IMG = "productImg";
    public String productImg;

    // 支付类型
    public static final String PAYMENT_CODE = "paymentTypeCode";// 支付方式
    public String paymentCode;

    // CP订单号
    public static final String ORDER_ID = "externalOrderId";// （用于验签：cp订单号）
    public String orderId;

    // 数量
    public static final String QUANTITY = "quantity";
    /**
     * Zero or negative values are sent as a quantity of 1.
     */
    public int number;

    // 自定义参数
    public String customParam;

    // 支付来源
    public static final String CLICK_PATH = "clickPath";
    /**
     * Sent as clickPath, and only by combineParams.
     */
    public String orderFrom;

    public static final String SDK_VERSION_CODE = "appCode";// 接口的版本

    public static final String SDK_VERSION_NAME = "appVersion";// 不用于验签

    public static final String BRAND = "terminalBrand";// 品牌 letv；注：不用于验签

    public static final String PARAM_EXT = "paramExt";// 扩展字段

    public static final String CLIENT = "client";// 用户来源的平台

    public static final String SKU_CNT = "skuCnt";// 商品数量

    public static final String MASK_ID = "maskUid";// 用户id

    public static final String SSO_UID = "userId";// ssouid用户id

    public static final String MAC = "mac";// mac地址

    public static final String MAC_ADDRESS = "macAddress";// mac地址

    public static final String USER_NAME = "userName";// 用户名

    public static final String DEVICE_MODEL = "terminalSeries";// 产品型号

    public static final String PACKAGE_NAME = "packageName";// 包名

    public static final String SECEOND_PAKCAGE_NAME = "referPackageName";// 副包名

    public static final String PAY_EXPIRE = "payExpire";// 支付有效期

    public static final String SYSTEM_LANGUAGE = "langCode";

    public static final String SALES_AREA = "salesArea";// 国家区分地区字符串：如中国为
    // CN

    public static final String DEVICE_KEY = "deviceKey";// 设备标识

    public static final String APP_KEY = "appKey";// key

    public static final String PARAM1 = "param1";// 乐币扩展参数

    /**
     * Sent unchanged as payExpire in the regular order request.
     */
    public static final int ORDER_EXPIRE_TIME = 10;

    public CommonCreateOrderParameter() {
    }

    /**
     * Unlike combineParams, this recomputes the coin signature on every call. It signs appKey,
     * price, product id and name, and the userId from preferences, plus the order id only when it
     * is non-empty. It always uses AppInfo's key and secret, whatever isCoin holds.
     */
    public LetvBaseParameter combineCoinParams() {
        Map<String, String> map = new HashMap<>();
        map.put(APP_KEY, AppInfo.getAppKey());
        map.put(PRODUCT_PRICE, getProductPrice());
        map.put(PRODUCT_ID, getProductId());
        map.put(PRODUCT_NAME, getProductName());
        if (!TextUtils.isEmpty(getOrderId())) {
            map.put(ORDER_ID, getOrderId());
        }
        map.put(SSO_UID, SharedPreferencesManager.getString("user_id", null));
        this.setCoinSign(SignUtils.sign(map, AppInfo.getSecret()));

        // This must follow setCoinSign and come before the base call, because the flag makes
        // combineBaseParams take mCoinSign instead of sign.
        setCoinPay(true);

        LetvBaseParameter parameter = super.combineBaseParams(new CommonCreateOrderParameter());
        parameter.put(APP_KEY, AppInfo.getAppKey());
        parameter.put(PRODUCT_ID, this.getProductId());
        parameter.put(PRODUCT_NAME, this.getProductName());
        parameter.put(PRODUCT_PRICE, this.getProductPrice());
        // The order id is sent even when it was left out of the signed map as empty, so the
        // request may carry a null or empty externalOrderId.
        parameter.put(ORDER_ID, this.getOrderId());
        parameter.put(SSO_UID, SharedPreferencesManager.getString("user_id", null));
        // For example, number 3 sends 3, while 0 or -2 sends 1.
        parameter.put(QUANTITY, getNumber() > 0 ? this.getNumber() : 1);
        parameter.put(PAYMENT_CODE, this.getPaymentCode());
        // The custom parameter travels as param1 here but as paramExt in combineParams.
        parameter.put(PARAM1, this.getCustomParam());
        return parameter;
    }

    /**
     * Computes a signature only when none is set. A sign given by the caller, or one left from an
     * earlier call, is reused even if the product fields have changed since. When isCoin is true,
     * the coin app key and secret replace AppInfo's, both in the signed map and in the appKey that
     * is sent.
     */
    public LetvBaseParameter combineParams() {
        if (TextUtils.isEmpty(this.getSign())) {
            Map<String, String> map = new HashMap<>();
            map.put(APP_KEY, this.isCoin() ? CoinAppInfo.getAppKey() : AppInfo.getAppKey());
            map.put(PRODUCT_PRICE, getProductPrice());
            map.put(PRODUCT_ID, getProductId());
            map.put(PRODUCT_NAME, getProductName());
            if (!TextUtils.isEmpty(getOrderId())) {
                map.put(ORDER_ID, getOrderId());
            }

            this.setSign(SignUtils.sign(map, this.isCoin() ? CoinAppInfo.getSecret() : AppInfo.getSecret()));
        }

        // Resets the flag that combineCoinParams may have set on this object, so combineBaseParams
        // uses sign rather than mCoinSign.
        setCoinPay(false);
        LetvBaseParameter parameter = super.combineBaseParams(new CommonCreateOrderParameter());
        parameter.put(APP_KEY, this.isCoin() ? CoinAppInfo.getAppKey() : AppInfo.getAppKey());
        parameter.put(PRODUCT_ID, this.getProductId());
        parameter.put(PRODUCT_NAME, this.getProductName());
        parameter.put(PRODUCT_PRICE, this.getProductPrice());
        parameter.put(PRODUCT_IMG, this.getProductImg());
        parameter.put(ORDER_ID, this.getOrderId());
        parameter.put(USER_NAME, SharedPreferencesManager.getString("user_name", null));
        // The stored user id is sent as maskUid here, whereas the coin request sends it as userId.
        parameter.put(MASK_ID, SharedPreferencesManager.getString("user_id", null));
        parameter.put(MAC_ADDRESS, SystemUtil.getMacAddress());
        parameter.put(SKU_CNT, getNumber() > 0 ? this.getNumber() : 1);
        parameter.put(PARAM_EXT, this.getCustomParam());
        parameter.put(PAY_EXPIRE, ORDER_EXPIRE_TIME);

        // The remaining entries are constants or device and locale values, not order fields. None
        // of them is part of the signed map.
        parameter.put(CLICK_PATH, getOrderFrom());
        parameter.put(CLIENT, "android");
        parameter.put(SALES_AREA, "CN");
        parameter.put(BRAND, "letv");
        parameter.put(MAC, SystemUtil.getMacAddress());
        parameter.put(SDK_VERSION_CODE, 3);
        parameter.put(SDK_VERSION_NAME, "3.0");
        parameter.put(DEVICE_KEY, LetvManagerUtil.getLetvDeviceKey());
        parameter.put(DEVICE_MODEL, LetvManagerUtil.getLetvModel());
        parameter.put(SYSTEM_LANGUAGE, LanguageCodeUtil.getLanguageCode());
        parameter.put(PACKAGE_NAME, "com.letv.tvos.intermodal");
        parameter.put(SECEOND_PAKCAGE_NAME, AppInfo.getReferPackageName());
        return parameter;
    }

    public String getCustomParam() {
        return customParam;
    }

    public int getNumber() {
        return number;
    }

    public String getOrderFrom() {
        return orderFrom;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductImg() {
        return productImg;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setCustomParam(String customParam) {
        this.customParam = customParam;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOrderFrom(String orderFrom) {
        this.orderFrom = orderFrom;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }
}
