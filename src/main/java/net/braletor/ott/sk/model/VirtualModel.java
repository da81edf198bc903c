/*
 * Holds an exchange code and a prize URL as strings. They are set only through setters and are
 * null until then; nothing here parses JSON.
 */
package net.braletor.ott.sk.model;

public class VirtualModel {
    private String exchangeCode;
    private String prizeUrl;

    public String getExchangeCode() {
        return exchangeCode;
    }

    public String getPrizeUrl() {
        return prizeUrl;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public void setPrizeUrl(String prizeUrl) {
        this.prizeUrl = prizeUrl;
    }
}
