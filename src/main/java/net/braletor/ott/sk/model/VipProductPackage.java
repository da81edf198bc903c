/*
 * Holds one VIP level and the packages sold for it, filled by fastjson from matching keys; the
 * packages form a list of a static nested bean.
 */
package net.braletor.ott.sk.model;

import java.util.List;

/**
 * One VIP level of the old product list (level 1 gold, level 2 platinum) with its packages.
 */
public class VipProductPackage {

    /**
     * Only 1 and 2 have the meanings named above; other values are stored unchanged.
     */
    private int level;
    private List<ListBean> list;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String productId;
        /**
         * Both prices are kept as text as sent, so showing one beside the other needs no parse,
         * but comparing them does.
         */
        private String price;
        private String announcePrice;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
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
    }
}
