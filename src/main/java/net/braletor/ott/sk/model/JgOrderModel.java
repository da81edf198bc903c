/*
 * Builds an order record from a JSON text by mapping the snake_case keys subject, total_fee,
 * code_url and out_trade_no onto string fields with plain accessors.
 */
package net.braletor.ott.sk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class JgOrderModel {
    private String subject;
    private String totalFee;
    private String codeUrl;
    private String outTradeNo;
    public JgOrderModel(String result){
        try {
            // optString gives "" for an absent key and the text form of a number, so a total_fee
            // of 12.5 is kept as "12.5". On invalid JSON the stack trace is printed and all four
            // fields stay null.
            JSONObject json = new JSONObject(result);
            subject = json.optString("subject");
            totalFee = json.optString("total_fee");
            codeUrl = json.optString("code_url");
            outTradeNo = json.optString("out_trade_no");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getSubject() {
        return subject;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }
}
