/*
 * Parses one JSON object describing a prize record into four strings and two ints, then exposes
 * them through getters and setters. Only the constructor reads JSON. A missing key gives an empty
 * string or 0, because optString and optInt do not throw. If the text does not parse as a JSON
 * object, every field stays at its default (null strings, zero ints) and only a stack trace is
 * printed.
 */
package net.braletor.ott.sk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PrizeModel {

    private String lotteryTime;
    private String prizeName;
    private String userId;
    private String winningCode;

    private int isDraw;
    private int prizeType;

    /**
     * Only the JSONObject constructor can throw here, so the fields are either all assigned or
     * none are.
     */
    public PrizeModel(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);

            userId = object.optString("userId");
            prizeName = object.optString("prizeName");
            lotteryTime = object.optString("lotteryTime");
            winningCode = object.optString("winningCode");

            isDraw = object.optInt("isDraw");
            prizeType = object.optInt("prizeType");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLotteryTime() {
        return lotteryTime;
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

    /**
     * Returns the raw int read from "isDraw", not a boolean, so callers compare it against their
     * own values.
     */
    public int isDraw() {
        return isDraw;
    }

    public int getPrizeType() {
        return prizeType;
    }

    public void setDraw(int draw) {
        isDraw = draw;
    }

    public void setLotteryTime(String lotteryTime) {
        this.lotteryTime = lotteryTime;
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
