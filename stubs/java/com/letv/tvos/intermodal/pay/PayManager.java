package com.letv.tvos.intermodal.pay;

import android.content.Context;
import android.text.TextUtils;

import com.letv.core.utils.SharedPreferencesManager;
import com.letv.tvos.intermodal.login.activity.LeLoginDialogActivity;
import com.letv.tvos.intermodal.pay.activity.PayActivity;
import com.letv.tvos.intermodal.pay.http.parameter.CommonCreateOrderParameter;
import com.letv.tvos.intermodal.pay.http.parameter.CpCreateOrderParameter;
import com.letv.tvos.intermodal.pay.http.parameter.LetvCreateOrderParameter;
import com.letv.tvos.intermodal.pay.listener.OnLePayListener;
import com.letv.tvos.intermodal.pay.listener.OnLeVipListener;

/**
 * Stand-in for the Letv SDK's payment flow: without a signed-in Letv account an order goes to the
 * login dialog first; with one, the order and its listener are kept and the pay screen opens.
 * Letv membership isn't sold here: a signed-in account hears it is no member.
 */
public class PayManager {
    private static PayManager instance;
    private static OnLePayListener listener;
    private CommonCreateOrderParameter order;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public static OnLePayListener getListener() {
        return listener;
    }

    /** The order being paid, null when none. */
    public CommonCreateOrderParameter getOrder() {
        return order;
    }

    public static void release() {
        listener = null;
        if (instance != null) {
            instance.order = null;
        }
    }

    public void payCp(Context context, CpCreateOrderParameter parameter, OnLePayListener payListener) {
        pay(context, parameter, payListener);
    }

    public void payLetv(Context context, LetvCreateOrderParameter parameter, OnLePayListener payListener) {
        pay(context, parameter, payListener);
    }

    private void pay(Context context, CommonCreateOrderParameter parameter, OnLePayListener payListener) {
        if (!signedIn()) {
            LeLoginDialogActivity.openForPay(context, parameter, payListener);
            return;
        }
        order = parameter;
        listener = payListener;
        PayActivity.start(context);
    }

    public void payVip(Context context, OnLeVipListener vipListener) {
        if (!signedIn()) {
            LeLoginDialogActivity.openForVip(context, vipListener);
        } else if (vipListener != null) {
            vipListener.onLeVip(false, false);
        }
    }

    private static boolean signedIn() {
        return !TextUtils.isEmpty(SharedPreferencesManager.getString("user_id", null));
    }
}
