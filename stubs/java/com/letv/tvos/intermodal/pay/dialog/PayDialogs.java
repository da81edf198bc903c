package com.letv.tvos.intermodal.pay.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.letv.tvos.intermodal.pay.listener.OnCommonListener;

/** Stand-in for the pay screen's load-failed dialog (which 1: load again, or give the payment up). */
public class PayDialogs {
    public static AlertDialog showLoadFailedDialog(Activity activity, OnCommonListener listener) {
        return DialogHelper.show(activity, "支付方式加载失败", "重试", "取消", 1, listener);
    }
}
