/*
 * An event carrying a VIP flag, which UserCenterActivity uses to choose its VIP tab label.
 */
package net.braletor.ott.sk.event;

public class UserIsVip {
    private boolean isVip;

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public UserIsVip(boolean isVip) {
        this.isVip = isVip;
    }
}
