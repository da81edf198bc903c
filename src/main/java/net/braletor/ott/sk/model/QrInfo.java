/*
 * Holds the QR-login answer as fastjson nests it: the outer object's data key maps to DataBean.
 * Either data or qr is null when its key is missing.
 */
package net.braletor.ott.sk.model;

/**
 * The QR-login answer as fastjson reads it: data.qr is the text that the login QR code carries.
 */
public class QrInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String qr;

        public String getQr() {
            return qr;
        }

        public void setQr(String qr) {
            this.qr = qr;
        }
    }
}
