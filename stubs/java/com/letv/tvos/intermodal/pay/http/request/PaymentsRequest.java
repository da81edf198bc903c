package com.letv.tvos.intermodal.pay.http.request;

import android.content.Context;

import com.letv.coresdk.callback.RequestCallback;
import com.letv.coresdk.http.impl.LetvBaseParameter;
import com.letv.tvos.intermodal.pay.model.PaymentModel;

/** Stand-in for the Letv request of the payment methods open to the app (by appKey): a list of PaymentModel. */
public class PaymentsRequest extends LetvRequest {
    public PaymentsRequest(Context context, RequestCallback callback) {
        super("/letv/pay/payments", PaymentModel.class, true, (response, body) -> callback.onResult(0, body, null, response));
    }

    public void execute(LetvBaseParameter parameter) {
        send(parameter);
    }
}
