/*
 * Mutable payment-description holder whose fields are all String, int or boolean, read and written
 * through plain accessors with no validation. It implements Serializable, and none of its field
 * types needs extra handling, so it can be written with Java serialization as is.
 */
package net.braletor.ott.sk.model;

import java.io.Serializable;

public class PayMsgBean implements Serializable{

    private String title;
    private String description;
    /**
     * Prices are strings, so no arithmetic or rounding happens here; a value like "9.90" keeps its
     * trailing zero.
     */
    private String oldPrice;
    private String nowPrice;
    /**
     * The field name starts with a capital S while its accessors are getSinglePayUrl and
     * setSinglePayUrl, so the setter can assign without using this.
     */
    private String SinglePayUrl;
    private String contentId;
    private String productId;
    private String payPresent;
    private String seriesCode;
    /**
     * A raw int with no allowed set of values defined here. It starts at 0, and isOneCloudEnable
     * starts at false.
     */
    private int linkOrCloud;
    private boolean isOneCloudEnable;

    public String getContentId() {
        return contentId;
    }

    public String getDescription() {
        return description;
    }

    public int getLinkOrCloud() {
        return linkOrCloud;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getPayPresent() {
        return payPresent;
    }

    public String getProductId() {
        return productId;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public String getSinglePayUrl() {
        return SinglePayUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOneCloudEnable() {
        return isOneCloudEnable;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLinkOrCloud(int linkOrCloud) {
        this.linkOrCloud = linkOrCloud;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setOneCloudEnable(boolean oneCloudEnable) {
        isOneCloudEnable = oneCloudEnable;
    }

    public void setPayPresent(String payPresent) {
        this.payPresent = payPresent;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSeriesCode(String seriesCode) {
        this.seriesCode = seriesCode;
    }

    public void setSinglePayUrl(String singlePayUrl) {
        SinglePayUrl = singlePayUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
