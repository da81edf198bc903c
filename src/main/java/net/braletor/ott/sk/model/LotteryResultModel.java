/*
 * Mutable holder for one draw outcome: activity and prize ids, prize type, name and URL, a winning
 * code and a position. It is read and written only through plain accessors. Ints default to 0 and
 * strings to null until set.
 */
package net.braletor.ott.sk.model;

public class LotteryResultModel {

    private int activityId;
    private int prizeId;
    private int prizeType;
    private String prizeUrl;
    private String prizeName;
    /**
     * Kept as a String, so leading zeros or letters survive unchanged.
     */
    private String winningCode;
    /**
     * Plain int with no bound check, so any value, including a negative one, is stored.
     */
    private int position;

    public int getActivityId() {
        return activityId;
    }

    public int getPosition() {
        return position;
    }

    public int getPrizeId() {
        return prizeId;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public int getPrizeType() {
        return prizeType;
    }

    public String getPrizeUrl() {
        return prizeUrl;
    }

    public String getWinningCode() {
        return winningCode;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPrizeId(int prizeId) {
        this.prizeId = prizeId;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public void setPrizeType(int prizeType) {
        this.prizeType = prizeType;
    }

    public void setPrizeUrl(String prizeUrl) {
        this.prizeUrl = prizeUrl;
    }

    public void setWinningCode(String winningCode) {
        this.winningCode = winningCode;
    }
}
