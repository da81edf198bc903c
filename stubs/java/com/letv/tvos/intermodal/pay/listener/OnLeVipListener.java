package com.letv.tvos.intermodal.pay.listener;

/** Stand-in for the Letv membership listener: whether the account is a member, and whether it was just bought. */
public interface OnLeVipListener {
    void onLeVip(boolean isVip, boolean bought);
}
