/*
 * Holder for one product-list answer, filled through setters by a JSON binder: the outer object
 * carries the background image, the order URL and the products, each ListBean one product with its
 * id, name and a set of price strings. Nothing is computed here; every getter returns the field as
 * received, null when the answer lacks it.
 */
package net.braletor.ott.sk.model;

import java.util.List;

/**
 * VIP products of the product list: the page background, the order URL that the QR code carries,
 * and the products (prices are strings, as the server sends them).
 */
public class CommonVipModel {

    private String imgUrl;
    private String orderUrl;
    /**
     * Null, not empty, when the answer has no list key; check before iterating.
     */
    private List<ListBean> list;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * productId is a string, so match products with equals, not ==.
         */
        private String productId;
        private String productName;
        /**
         * Every price field is a string as sent, so parse before comparing or adding; e.g. as
         * strings "100" sorts before "30", because '1' comes before '3'.
         */
        private String price;
        private String announcePrice;
        private String discountPrice;
        private String subPrice;
        /**
         * Kept as received with no check; a missing key leaves null.
         */
        private String discountId;
        private String firstSignPrice;
        private String couponTips;
        private String seriesCode;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getAnnouncePrice() {
            return announcePrice;
        }

        public void setAnnouncePrice(String announcePrice) {
            this.announcePrice = announcePrice;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(String discountPrice) {
            this.discountPrice = discountPrice;
        }

        public String getSubPrice() {
            return subPrice;
        }

        public void setSubPrice(String subPrice) {
            this.subPrice = subPrice;
        }

        public String getDiscountId() {
            return discountId;
        }

        public void setDiscountId(String discountId) {
            this.discountId = discountId;
        }

        public String getFirstSignPrice() {
            return firstSignPrice;
        }

        public void setFirstSignPrice(String firstSignPrice) {
            this.firstSignPrice = firstSignPrice;
        }

        public String getCouponTips() {
            return couponTips;
        }

        public void setCouponTips(String couponTips) {
            this.couponTips = couponTips;
        }

        public String getSeriesCode() {
            return seriesCode;
        }

        public void setSeriesCode(String seriesCode) {
            this.seriesCode = seriesCode;
        }
    }
}
