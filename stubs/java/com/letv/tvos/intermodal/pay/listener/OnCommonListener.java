package com.letv.tvos.intermodal.pay.listener;

/** Stand-in for the Letv pay dialogs' listener: which dialog was confirmed or cancelled. */
public interface OnCommonListener {
    void onConfirm(int which);

    void onCancel(int which);
}
