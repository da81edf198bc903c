/*
 * Holds one gift of the points shop, filled by fastjson through its setters from keys of the same
 * names.
 */
package net.braletor.ott.sk.model;

/**
 * One gift of the points shop (fastjson bean of an element of the gift list's data). giftType is
 * "coupon" or "ticket".
 */
public class PointExchangeBean {
    private String giftId;
    private String giftName;
    /**
     * The cost is text, so comparing it with a points balance needs a parse first, and a
     * non-numeric value fails there.
     */
    private String giftCostPoint;
    /**
     * Stored as sent; a value other than the two named ones is kept too.
     */
    private String giftType;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftCostPoint() {
        return giftCostPoint;
    }

    public void setGiftCostPoint(String giftCostPoint) {
        this.giftCostPoint = giftCostPoint;
    }

    public String getGiftType() {
        return giftType;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }
}
