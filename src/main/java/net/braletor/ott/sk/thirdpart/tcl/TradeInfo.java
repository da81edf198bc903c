/*
 * Holds one order's fields for a payment request. They are filled either with fixed sample values
 * or from a JSON string, and toString renders them as a brace-wrapped key='value' text.
 */
package net.braletor.ott.sk.thirdpart.tcl;

import net.braletor.ott.sk.constant.SysConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeInfo {
	String app_pkgname;
	String out_trade_no;
	String order_time;
	String product_name;
	String product_desc;
	int total_amount;
	String notify_url;
	String merchant_code;
	
	public TradeInfo(){
		this.app_pkgname = "net.braletor.ott.sk";
		// Differs per millisecond: for current time T it yields "sk" + T + "9527".
		this.out_trade_no = "sk" + String.valueOf(System.currentTimeMillis()) + "9527";
		this.order_time = "20180508155059";
		this.product_name = "test name";
		this.product_desc = "test desc";
		this.total_amount = 1;
		this.notify_url = "www.baidu.com";
		this.merchant_code = "MERCHANT_CODE_PLACEHOLDER";
	}

	/**
	 * super() runs Object's constructor, not the no-arg one above, so no sample values are set.
	 * Missing keys become "" through optString and 0 through optInt. Malformed JSON leaves every
	 * field null or 0, app_pkgname included, because the parse throws before any assignment.
	 */
	public TradeInfo(String info){
		super();
        try {
            JSONObject obj = new JSONObject(info);
            this.app_pkgname = SysConfig.PackageName;
            this.out_trade_no = obj.optString("out_trade_no");
            this.order_time = obj.optString("order_time");
            this.product_name = obj.optString("product_name");
            this.product_desc = obj.optString("product_desc");
            this.total_amount = obj.optInt("total_amount");
            this.notify_url = obj.optString("notify_url");
            this.merchant_code = obj.optString("merchant_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	@Override
	public String toString() {
		return "{app_pkgname='" + app_pkgname + '\'' +
				", out_trade_no='" + out_trade_no + '\'' +
				", order_time='" + order_time + '\'' +
				", product_name='" + product_name + '\'' +
				", product_desc='" + product_desc + '\'' +
				", total_amount=" + total_amount +
				", notify_url='" + notify_url + '\'' +
				", merchant_code='" + merchant_code + '\'' +
				'}';
	}
}
