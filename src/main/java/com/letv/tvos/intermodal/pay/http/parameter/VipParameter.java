/*
 * Builds a request parameter that holds only userId, read from the user_id preference, in a new
 * object rather than this one.
 */
package com.letv.tvos.intermodal.pay.http.parameter;

import com.letv.core.utils.SharedPreferencesManager;
import com.letv.coresdk.http.impl.LetvBaseParameter;

public class VipParameter extends LetvBaseParameter {
    public static final String P_USER_ID = "userId";// sso标识

    public LetvBaseParameter combineBaseParams() {
        VipParameter parameter = new VipParameter();

        parameter.put(P_USER_ID, SharedPreferencesManager.getString("user_id", null));

        return parameter;
    }

}
