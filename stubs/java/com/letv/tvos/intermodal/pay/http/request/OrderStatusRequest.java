package com.letv.tvos.intermodal.pay.http.request;

import android.content.Context;

import com.letv.coresdk.async.TaskCallBack;
import com.letv.tvos.intermodal.pay.model.OrderStatusModel;

/** Stand-in for the Letv request of an order's state: a OrderStatusModel. */
public class OrderStatusRequest extends LetvRequest {
    public OrderStatusRequest(Context context, TaskCallBack callback) {
        super("/letv/pay/queryOrder", OrderStatusModel.class, callback);
    }
}
