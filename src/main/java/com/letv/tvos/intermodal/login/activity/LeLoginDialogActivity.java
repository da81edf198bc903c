/*
 * Shows a login prompt before a payment or membership request and continues that request once
 * login succeeds. openForPay and openForVip store the listener, the order parameter and the mode
 * in static fields, then start the activity without asking for a result, and the new instance
 * reads those statics. The login button runs LoginHelper.login with this activity as the callback,
 * and onActivityResult forwards results to LoginHelper. A successful login hands the stored
 * request to PayManager and finishes; a failed login only records the error, which reaches the
 * listener when the user presses back or the back button.
 */
package com.letv.tvos.intermodal.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.letv.core.log.Logger;
import com.letv.tvos.intermodal.resource.ResourceIds;
import com.letv.tvos.intermodal.base.BaseActivity;
import com.letv.tvos.intermodal.login.LoginHelper;
import com.letv.tvos.intermodal.login.listener.LeLoginCallback;
import com.letv.tvos.intermodal.login.model.UserInfo;
import com.letv.tvos.intermodal.pay.PayManager;
import com.letv.tvos.intermodal.pay.http.parameter.BaseOrderParameter;
import com.letv.tvos.intermodal.pay.http.parameter.CpCreateOrderParameter;
import com.letv.tvos.intermodal.pay.http.parameter.LetvCreateOrderParameter;
import com.letv.tvos.intermodal.pay.listener.OnLePayListener;
import com.letv.tvos.intermodal.pay.listener.OnLeVipListener;

/**
 * 一个独立的Activity，点击按钮登录，登录后继续支付或会员流程
 */
public class LeLoginDialogActivity extends BaseActivity implements View.OnClickListener, LeLoginCallback {
    public static final Logger log = new Logger("LeLoginDialogActivity ");

    /** 回调 */
    public static OnLePayListener payListener;
    public static OnLeVipListener vipListener;

    private static final int MODE_PAY = 0;
    private static final int MODE_VIP = 1;
    /**
     * Shared by every instance: a later openForPay or openForVip call replaces the mode and
     * listener read by a dialog that is still open.
     */
    public static int mode;

    public static BaseOrderParameter orderParameter;

    public boolean loggedIn;
    public int errorCode;
    public String errorMessage;

    /**
     * A null context returns before any static field is written.
     */
    public static void openForPay(Context context, BaseOrderParameter orderParameter, OnLePayListener payListener) {
        log.info("openForPay");
        if (context == null) {
            return;
        }
        LeLoginDialogActivity.orderParameter = orderParameter;
        LeLoginDialogActivity.payListener = payListener;
        mode = MODE_PAY;
        context.startActivity(new Intent(context, LeLoginDialogActivity.class));
    }

    public static void openForVip(Context context, OnLeVipListener vipListener) {
        log.info("openForVip");
        if (context == null) {
            return;
        }
        LeLoginDialogActivity.vipListener = vipListener;
        mode = MODE_VIP;
        context.startActivity(new Intent(context, LeLoginDialogActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.info("onCreate");
        setContentView(ResourceIds.getLayout("le_dialog_login"));
        findViewById(ResourceIds.getId("login")).setOnClickListener(this);
        findViewById(ResourceIds.getId("back")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.getId("login")) {
            log.info("click login");
            LoginHelper.login(this, this);
        } else if (view.getId() == ResourceIds.getId("back")) {
            deliverFailure(errorCode, errorMessage);
        }
    }

    /**
     * LoginHelper needs this call to see the result of the login screen it started from this
     * activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A CpCreateOrderParameter goes to payCp, and any other subtype is cast to
     * LetvCreateOrderParameter for payLetv; with no stored parameter nothing is paid and the
     * listener is not called.
     */
    private void successToPay() {
        log.info("successToPay");
        if (orderParameter != null) {
            if (orderParameter instanceof CpCreateOrderParameter) {
                PayManager.getInstance().payCp(this, (CpCreateOrderParameter) orderParameter, payListener);
            } else {
                PayManager.getInstance().payLetv(this, (LetvCreateOrderParameter) orderParameter, payListener);
            }
        }
        finish();
    }

    /**
     * An empty message means no failure was recorded, for example when back is pressed before any
     * login attempt, so code 10000 with "取消登录" is sent; in VIP mode the listener gets
     * onLeVip(false, false) and the error itself is dropped.
     */
    private void deliverFailure(int errorCode, String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            errorCode = 10000;
            errorMessage = "取消登录";
        }
        if (mode == MODE_PAY) {
            if (payListener != null) {
                payListener.onLePayFailure(errorCode, errorMessage);
            }
        } else if (mode == MODE_VIP) {
            if (vipListener != null) {
                vipListener.onLeVip(false, false);
            }
        }
        finish();
    }

    @Override
    public void onLeLoginSuccess(UserInfo userInfo) {
        log.info("onLeLoginSuccess");
        loggedIn = true;
        if (mode == MODE_PAY) {
            successToPay();
        } else if (mode == MODE_VIP) {
            PayManager.getInstance().payVip(this, vipListener);
            finish();
        }
    }

    /**
     * The dialog stays open so the user can try again; the stored error is only sent from
     * deliverFailure.
     */
    @Override
    public void onLeLoginFailure(int errorCode, String errorMessage) {
        loggedIn = false;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        log.info("onBackPressed");

        deliverFailure(errorCode, errorMessage);
    }
}
