/*
 * Builds the coin-balance request: a fresh object that takes this object's sign through
 * combineBaseParams, plus a userId read from the user_id preference.
 */
package com.letv.tvos.intermodal.pay.http.parameter;

import com.letv.core.utils.SharedPreferencesManager;
import com.letv.coresdk.http.impl.LetvBaseParameter;

/**
 * 乐币余额请求数据参数
 *
 */
public class CoinInfoParameter extends BaseOrderParameter {

    public static final String SSO_UID = "userId";// 用户id

    public LetvBaseParameter combineParams() {
        LetvBaseParameter parameter = super.combineBaseParams(new CoinInfoParameter());
        parameter.put(SSO_UID, SharedPreferencesManager.getString("user_id", null));
        return parameter;
    }
}
