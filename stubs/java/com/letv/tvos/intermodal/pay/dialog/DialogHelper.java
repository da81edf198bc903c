package com.letv.tvos.intermodal.pay.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.letv.tvos.intermodal.pay.listener.OnCommonListener;

/**
 * Stand-in for the Letv pay screens' dialogs: the retry dialog (which 0: load again or leave) and
 * the leave-payment dialog (which 2: check the order once more, or go on paying).
 */
public class DialogHelper {
    public static AlertDialog showRetryDialog(Activity activity, OnCommonListener listener) {
        return show(activity, "数据加载失败，是否重试？", "重试", "退出", 0, listener);
    }

    public static AlertDialog showCancelDialog(Activity activity, OnCommonListener listener) {
        return show(activity, "订单尚未支付，确定离开吗？", "已支付", "继续支付", 2, listener);
    }

    static AlertDialog show(Activity activity, String message, String confirm, String cancel, int which, OnCommonListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(confirm, (d, w) -> listener.onConfirm(which))
                .setNegativeButton(cancel, (d, w) -> listener.onCancel(which))
                .setCancelable(false).create();
        dialog.show();
        return dialog;
    }
}
