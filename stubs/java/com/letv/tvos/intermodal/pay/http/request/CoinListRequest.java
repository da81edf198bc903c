package com.letv.tvos.intermodal.pay.http.request;

import android.content.Context;

import com.letv.coresdk.async.TaskCallBack;
import com.letv.tvos.intermodal.pay.model.CoinListModel;

/** Stand-in for the Letv request of the coin packages on sale: a CoinListModel. */
public class CoinListRequest extends LetvRequest {
    public CoinListRequest(Context context, TaskCallBack callback) {
        super("/letv/pay/coins", CoinListModel.class, callback);
    }
}
