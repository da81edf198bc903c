/*
 * Holds the two addresses from the payAndActiveAddress data, filled by fastjson through the
 * setters; either stays null when its key is missing, so check it before opening it.
 */
package net.braletor.ott.sk.model;

/**
 * The pay and activation addresses of a title (fastjson bean of the payAndActiveAddress answer's
 * data): orderUrl opens the single purchase, activeUrl the activation by code.
 */
public class LivePayUrlBean {
    private String activeUrl;
    private String orderUrl;

    public String getActiveUrl() {
        return activeUrl;
    }

    public void setActiveUrl(String activeUrl) {
        this.activeUrl = activeUrl;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }
}
