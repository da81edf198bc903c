package net.braletor.ott.sk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data of a "buy" push: priceType 1 is a single title bought, any other value a VIP package.
 */
public class BuyBean {

    private int priceType;

    /**
     * A parse failure is only printed, so priceType stays 0.
     */
    public BuyBean(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            priceType = jsonObject.optInt("priceType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getPriceType() {
        return priceType;
    }
}
