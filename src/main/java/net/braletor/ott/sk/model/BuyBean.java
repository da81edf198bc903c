/*
 * Parses the push text once in the constructor and keeps only priceType.
 */
package net.braletor.ott.sk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data of a "buy" push: priceType 1 is a single title, anything else a VIP package.
 */
public class BuyBean {
    private int priceType;

    public BuyBean(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optInt gives 0 when the key is missing, so such a push counts as a VIP package.
            priceType = object.optInt("priceType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getPriceType() {
        return priceType;
    }
}
