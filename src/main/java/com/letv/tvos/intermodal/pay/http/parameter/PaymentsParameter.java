/*
 * Builds the request for the payment-method list. It puts only the appKey from AppInfo into a new
 * object and leaves this instance unchanged.
 */
package com.letv.tvos.intermodal.pay.http.parameter;

import com.letv.coresdk.http.impl.LetvBaseParameter;
import com.letv.tvos.intermodal.config.AppInfo;

public class PaymentsParameter extends LetvBaseParameter {

    // key
    public static final String P_APP_KEY = "appKey";

    public PaymentsParameter() {
    }

    public LetvBaseParameter combineBaseParams() {
        PaymentsParameter parameter = new PaymentsParameter();

        parameter.put(P_APP_KEY, AppInfo.getAppKey());

        return parameter;
    }
}
