package com.letv.tvos.intermodal.pay.listener;

/** Stand-in for the Letv payment-result dialogs' listener. */
public interface OnPayResultListener {
    void onResultConfirm(int which);

    void onResultCancel(int which, int errorCode, String errorMsg);
}
