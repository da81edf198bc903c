/*
 * Converts a Map to its JSON text through fastjson's JSONObject, and returns null for a null map.
 */
package net.braletor.ott.sk.thirdpart.baofeng;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class JsonUtil {

    public static String toJson(Map obj) {
        if (obj == null) {
            return null;
        }
        JSONObject jsonObj = new JSONObject(obj);
        return jsonObj.toJSONString();

    }
}
