package com.letv.tvos.intermodal.pay.http.request;

import android.content.Context;

import com.letv.coresdk.async.TaskCallBack;
import com.letv.tvos.intermodal.pay.model.OrderModel;

/** Stand-in for the Letv request of a new order (number, total, pay page): a OrderModel. */
public class CreateOrderRequest extends LetvRequest {
    public CreateOrderRequest(Context context, TaskCallBack callback) {
        super("/letv/pay/createOrder", OrderModel.class, callback);
    }
}
