/*
 * Mutable holder for per-title state: product id and state, authorization, favorite and membership
 * flags, and the current playback position. It is set and read only through plain accessors, with
 * no checks and no derived values. Every boolean starts false except useTicket, which starts true,
 * and the numeric fields start at 0 until set.
 */
package net.braletor.ott.sk.model;

public class DetailStateBean {
    private String productId;//产品id
    private int productState;
    private boolean isAuth;
    private boolean isFavorite;//是否有收藏
    private int offlineStatus;
    private boolean ifMovie;//是否电影
    private boolean isMember;//是否会员
    private boolean isDownLoadMember;
    /**
     * Only field with a non-default initial value, so a fresh bean reports isUseTicket() as true
     * unless setUseTicket(false) is called.
     */
    private boolean useTicket = true;//是否观影券
    /**
     * Stored as a raw float with no clamping, so any value, including a negative one, passes
     * through unchanged.
     */
    private float currentPercent;//当前播放进度
    private int currentNum;//当前播放集数
    /**
     * The getter is isAuth() and the setter is setAuth(), so the property name drops the field's
     * "is" prefix. The same holds for isFavorite, isMember and isDownLoadMember.
     */
    public boolean isAuth() {
        return isAuth;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public float getCurrentPercent() {
        return currentPercent;
    }

    public int getOfflineStatus() {
        return offlineStatus;
    }

    public String getProductId() {
        return productId;
    }

    public int getProductState() {
        return productState;
    }

    public boolean isDownLoadMember() {
        return isDownLoadMember;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isIfMovie() {
        return ifMovie;
    }

    public boolean isMember() {
        return isMember;
    }

    public boolean isUseTicket() {
        return useTicket;
    }

    public void setAuth(boolean auth) {
        isAuth = auth;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public void setCurrentPercent(float currentPercent) {
        this.currentPercent = currentPercent;
    }

    public void setDownLoadMember(boolean downLoadMember) {
        isDownLoadMember = downLoadMember;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setIfMovie(boolean ifMovie) {
        this.ifMovie = ifMovie;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public void setOfflineStatus(int offlineStatus) {
        this.offlineStatus = offlineStatus;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductState(int productState) {
        this.productState = productState;
    }

    public void setUseTicket(boolean useTicket) {
        this.useTicket = useTicket;
    }
}
