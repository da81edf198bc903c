/*
 * Maps an order JSON payload onto nested fastjson beans. DataBean carries the trade number,
 * subject and total fee, plus one result object for each of two payment channels, read from the
 * notify_alipay and notify_wxnative keys. Both channel beans have the same four fields (code_url,
 * pay_str, return_code, return_msg), so callers can read either channel the same way. The
 * @JSONField names bind each Java field to its snake_case key when fastjson reads or writes the
 * object, and a key missing from the JSON leaves its field null.
 */
package net.braletor.ott.sk.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Has no fields of its own; only the nested DataBean is filled from JSON.
 */
public class JgOrderBean {

    public static class DataBean {

        /**
         * Bound to the notify_alipay key, not to the field name, so renaming this field does not
         * change which JSON key it reads.
         */
        @JSONField(name = "notify_alipay")
        private AlipayBean alipay;

        @JSONField(name = "out_trade_no")
        private String outTradeNo;

        private String subject;

        /**
         * Kept as a String exactly as received, so no numeric parsing or rounding happens here;
         * callers must convert it before doing arithmetic.
         */
        @JSONField(name = "total_fee")
        private String totalfee;

        @JSONField(name = "notify_wxnative")
        private WxnativeBean wxnative;

        public AlipayBean getAlipay() {
            return alipay;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getSubject() {
            return subject;
        }

        public String getTotalfee() {
            return totalfee;
        }

        public WxnativeBean getWxnative() {
            return wxnative;
        }

        public void setAlipay(AlipayBean alipay) {
            this.alipay = alipay;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setTotalfee(String totalfee) {
            this.totalfee = totalfee;
        }

        public void setWxnative(WxnativeBean wxnative) {
            this.wxnative = wxnative;
        }

        /**
         * Has the same fields and keys as AlipayBean; it implements Serializable while the
         * enclosing DataBean does not.
         */
        public static class WxnativeBean implements Serializable {

            @JSONField(name = "code_url")
            private String codeUrl;

            @JSONField(name = "pay_str")
            private String payStr;

            /**
             * return_code and return_msg are stored as plain strings with no check applied here,
             * so judging success is left to the caller.
             */
            @JSONField(name = "return_code")
            private String returnCode;

            @JSONField(name = "return_msg")
            private String returnMsg;

            public String getCodeUrl() {
                return codeUrl;
            }

            public String getPayStr() {
                return payStr;
            }

            public String getReturnCode() {
                return returnCode;
            }

            public String getReturnMsg() {
                return returnMsg;
            }

            public void setCodeUrl(String codeUrl) {
                this.codeUrl = codeUrl;
            }

            public void setPayStr(String payStr) {
                this.payStr = payStr;
            }

            public void setReturnCode(String returnCode) {
                this.returnCode = returnCode;
            }

            public void setReturnMsg(String returnMsg) {
                this.returnMsg = returnMsg;
            }
        }

        public static class AlipayBean implements Serializable {

            @JSONField(name = "code_url")
            private String codeUrl;

            @JSONField(name = "pay_str")
            private String payStr;

            @JSONField(name = "return_code")
            private String returnCode;

            @JSONField(name = "return_msg")
            private String returnMsg;

            public String getCodeUrl() {
                return codeUrl;
            }

            public String getPayStr() {
                return payStr;
            }

            public String getReturnCode() {
                return returnCode;
            }

            public String getReturnMsg() {
                return returnMsg;
            }

            public void setCodeUrl(String codeUrl) {
                this.codeUrl = codeUrl;
            }

            public void setPayStr(String payStr) {
                this.payStr = payStr;
            }

            public void setReturnCode(String returnCode) {
                this.returnCode = returnCode;
            }

            public void setReturnMsg(String returnMsg) {
                this.returnMsg = returnMsg;
            }
        }
    }
}
