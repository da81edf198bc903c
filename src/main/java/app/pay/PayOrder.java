/*
 * Builds a pay order from a server JSON string and renders it back as a single-line key list.
 * Fields are read by snake_case key, while the package name comes from app configuration rather
 * than from the JSON. The toString output reuses those snake_case keys, except that the package
 * name is written as app_pkgname.
 */
package app.pay;

import net.braletor.ott.sk.constant.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TCL计费订单
 *
 */
public class PayOrder {

    /**
     * 客户端应用的包名
     */
    public String packageName;
    /**
     * 商户订单号
     */
    public String outTradeNo;
    /**
     * 订单创建时间
     */
    public String orderTime;
    /**
     * 商品名称
     */
    public String productName;
    /**
     * 商品描述
     */
    public String productDesc;
    /**
     * 订单总金额
     */
    public int totalAmount;
    /**
     * 通知地址
     */
    public String notifyUrl;
    /**
     * 商户代码
     */
    public String merchantCode;

    /**
     * Missing keys give empty strings and a total of 0 through optString/optInt; if the text is
     * not valid JSON the exception is caught and every field, including packageName, keeps its
     * default of null or 0.
     */
    public PayOrder(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.packageName = AppConfig.PackageName;
            this.outTradeNo = jsonObject.optString("out_trade_no");
            this.orderTime = jsonObject.optString("order_time");
            this.productName = jsonObject.optString("product_name");
            this.productDesc = jsonObject.optString("product_desc");
            this.totalAmount = jsonObject.optInt("total_amount");
            this.notifyUrl = jsonObject.optString("notify_url");
            this.merchantCode = jsonObject.optString("merchant_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * String fields are wrapped in single quotes and the total is unquoted, e.g. total_amount=100.
     */
    @Override
    public String toString() {
        return "{" +
                "app_pkgname='" + packageName + '\'' +
                ", out_trade_no='" + outTradeNo + '\'' +
                ", order_time='" + orderTime + '\'' +
                ", product_name='" + productName + '\'' +
                ", product_desc='" + productDesc + '\'' +
                ", total_amount=" + totalAmount +
                ", notify_url='" + notifyUrl + '\'' +
                ", merchant_code='" + merchantCode + '\'' +
                '}';
    }
}
