package com.letv.tvos.intermodal.pay.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.letv.tvos.intermodal.pay.listener.OnPayResultListener;

/**
 * Stand-in for the Letv payment-result dialogs: paid (which 0, confirm closes) and the payment
 * error (which 2: a new order, or leave).
 */
public class PayDialogHelper {
    public static AlertDialog showPaymentDialog(Activity activity, String price, OnPayResultListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("支付成功：￥" + price)
                .setPositiveButton("确定", (d, w) -> listener.onResultConfirm(0)).setCancelable(false).create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showPaymentErrorDialog(Activity activity, int errorCode, String errorMsg, OnPayResultListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(errorMsg + "（" + errorCode + "）")
                .setPositiveButton("重新下单", (d, w) -> listener.onResultConfirm(2))
                .setNegativeButton("退出", (d, w) -> listener.onResultCancel(2, errorCode, errorMsg))
                .setCancelable(false).create();
        dialog.show();
        return dialog;
    }
}
