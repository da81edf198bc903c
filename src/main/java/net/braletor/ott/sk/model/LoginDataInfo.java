/*
 * Parses a login answer's data text with org.json and keeps the user id and ticket read from it.
 */
package net.braletor.ott.sk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user of a login answer's data (password, SMS code or the "login" push): the user
 * id and the ticket that later requests send with it.
 */
public class LoginDataInfo {

    private String userId;
    private String ticket;

    /**
     * A parse failure is only printed, so both fields stay null.
     */
    public LoginDataInfo(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString gives an empty string, not null, when a key is missing, so null means only
            // that the text failed to parse.
            userId = jsonObject.optString("userId");
            ticket = jsonObject.optString("ticket");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getTicket() {
        return ticket;
    }
}
