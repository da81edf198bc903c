/*
 * Parses one JSON object for a winning record into a user id, a prize id, a lottery time, a
 * winning code and a prize name, then exposes them through getters and setters. A missing key
 * gives an empty string or 0. If the text does not parse as a JSON object, the strings stay null
 * and prizeId stays 0 after the stack trace is printed.
 */
package net.braletor.ott.sk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class WinnerModel {


    private String lotteryTime;
    private String prizeName;
    private String userId;
    private String winningCode;

    private int prizeId;

    public WinnerModel(String jsonData) {
        try {
            // Only this call can throw, since optString and optInt return defaults instead of
            // throwing.
            JSONObject object = new JSONObject(jsonData);

            userId = object.optString("userId");
            prizeId = object.optInt("prizeId");
            lotteryTime = object.optString("lotteryTime");
            winningCode = object.optString("winningCode");
            prizeName = object.optString("prizeName");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLotteryTime() {
        return lotteryTime;
    }

    public int getPrizeId() {
        return prizeId;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public String getUserId() {
        return userId;
    }

    public String getWinningCode() {
        return winningCode;
    }

    public void setLotteryTime(String lotteryTime) {
        this.lotteryTime = lotteryTime;
    }

    public void setPrizeId(int prizeId) {
        this.prizeId = prizeId;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWinningCode(String winningCode) {
        this.winningCode = winningCode;
    }
}
