/*
 * Holds three coupon counts, alreadyusedCount, expiredCount and mayuseCount, as plain ints set
 * through setters; each reads 0 until set, so an unset count looks the same as a real zero.
 */
package net.braletor.ott.sk.model;

/**
 * 优惠券数量
 */
public class CouponNumModel {

    private int alreadyusedCount;
    private int expiredCount;
    private int mayuseCount;

    public int getAlreadyusedCount() {
        return alreadyusedCount;
    }

    public void setAlreadyusedCount(int alreadyusedCount) {
        this.alreadyusedCount = alreadyusedCount;
    }

    public int getExpiredCount() {
        return expiredCount;
    }

    public void setExpiredCount(int expiredCount) {
        this.expiredCount = expiredCount;
    }

    public int getMayuseCount() {
        return mayuseCount;
    }

    public void setMayuseCount(int mayuseCount) {
        this.mayuseCount = mayuseCount;
    }
}
