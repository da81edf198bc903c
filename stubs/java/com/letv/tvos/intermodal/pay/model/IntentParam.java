package com.letv.tvos.intermodal.pay.model;

import com.letv.tvos.intermodal.pay.http.parameter.CoinOrderParameter;

import java.io.Serializable;

/** Stand-in for what the coin screens hand each other in an intent: the coin order. */
public class IntentParam implements Serializable {
    public CoinOrderParameter mCoinOrderParameter;
}
