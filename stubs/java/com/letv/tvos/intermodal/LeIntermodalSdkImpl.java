package com.letv.tvos.intermodal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.letv.tvos.intermodal.config.AppInfo;
import com.letv.tvos.intermodal.login.LoginHelper;
import com.letv.tvos.intermodal.login.listener.LeLoginCallback;
import com.letv.tvos.intermodal.pay.PayManager;
import com.letv.tvos.intermodal.pay.http.parameter.CpCreateOrderParameter;
import com.letv.tvos.intermodal.pay.http.parameter.LetvCreateOrderParameter;
import com.letv.tvos.intermodal.pay.listener.OnLePayListener;
import com.letv.tvos.intermodal.pay.listener.OnLeVipListener;

/**
 * Stand-in for the Letv SDK's implementation behind LeIntermodalSdk: init keeps the app key,
 * login goes through the login screen, payments through the SDK's pay flow, and no account is a
 * Letv member.
 */
public class LeIntermodalSdkImpl {
    public void init(Context context) {
    }

    public void init(Context context, String appId, String appKey) {
        AppInfo.set(appKey);
    }

    public void setDebug(boolean debug) {
    }

    public void login(Activity activity, LeLoginCallback callback) {
        LoginHelper.login(activity, callback);
    }

    public void getLeVipStatus(Context context, OnLeVipListener callback) {
        callback.onLeVip(false, false);
    }

    public void payLetv(Context context, LetvCreateOrderParameter parameter, OnLePayListener listener) {
        PayManager.getInstance().payLetv(context, parameter, listener);
    }

    public void payCp(Context context, CpCreateOrderParameter parameter, OnLePayListener listener) {
        PayManager.getInstance().payCp(context, parameter, listener);
    }

    /** The product code names the product; the portal and notify addresses are the CP server's. */
    public void payCp(Context context, String cpOrderId, String productRate, String productPortalUrl,
            String productCode, int productNum, String payNotifyUrl, OnLePayListener listener) {
        payCp(context, new CpCreateOrderParameter(productCode, productCode, productRate, cpOrderId, productNum), listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginHelper.onActivityResult(requestCode, resultCode, data);
    }
}
