/*
 * Holds a coupon list: a total count and ListBean entries, each with giftName, orderRoof and
 * endTimes kept as strings. Nothing is parsed here, and list stays null until setList is called.
 */
package net.braletor.ott.sk.model;

import java.util.List;

/**
 * 优惠券
 */
public class CouponModel {

    private int numberTotal;
    private List<ListBean> list;

    public int getNumberTotal() {
        return numberTotal;
    }

    public void setNumberTotal(int numberTotal) {
        this.numberTotal = numberTotal;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Being static, a ListBean needs no enclosing CouponModel and can be created with new
     * CouponModel.ListBean().
     */
    public static class ListBean {

        private String giftName;
        private String orderRoof;
        private String endTimes;

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public String getOrderRoof() {
            return orderRoof;
        }

        public void setOrderRoof(String orderRoof) {
            this.orderRoof = orderRoof;
        }

        public String getEndTimes() {
            return endTimes;
        }

        public void setEndTimes(String endTimes) {
            this.endTimes = endTimes;
        }
    }
}
