/*
 * Runs one login for a caller that started it for a result. onCreate hands itself to LoginManager
 * as the callback, and each callback stores the outcome in the instance fields, sets a result and
 * finishes. Success returns result code 11 with the UserInfo under "user_info"; failure returns 12
 * with "error_code" and "error_message". Pressing back, or coming back to the activity from
 * another screen, replays the stored outcome through deliverResult, so the caller gets a result
 * even if no callback arrived.
 */
package com.letv.tvos.intermodal.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.letv.core.log.Logger;
import com.letv.core.utils.HandlerUtils;
import com.letv.tvos.intermodal.resource.ResourceIds;
import com.letv.tvos.intermodal.base.BaseActivity;
import com.letv.tvos.intermodal.login.LoginManager;
import com.letv.tvos.intermodal.login.listener.LeLoginCallback;
import com.letv.tvos.intermodal.login.model.UserInfo;

/**
 * 乐视登录的Activity
 */
public class LeLoginActivity extends BaseActivity implements LeLoginCallback {

    public static final Logger log = new Logger("LeLoginActivity");


    /**
     * Last outcome seen by the callbacks; deliverResult reads these fields to replay it.
     */
    public boolean loginSuccess;
    public UserInfo userInfo;
    public int errorCode;
    public String errorMessage;

    /**
     * Set by onRestart and consumed by onResume to schedule the delayed replay; each login
     * callback clears it.
     */
    public boolean restarted;
    
    /**
     * Request code 10 is what the caller's onActivityResult sees for this screen.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, LeLoginActivity.class),
                    10);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getLayout("le_login_activity"));

        LoginManager.getInstance().login(this, this);
    }

    @Override
    public void onLeLoginSuccess(UserInfo userInfo) {
        log.info("登录成功");
        loginSuccess = true;
        restarted = false;
        this.userInfo = userInfo;
        Intent data = new Intent();
        data.putExtra("user_info", userInfo);
        setResult(11, data);
        finish();
    }

    @Override
    public void onLeLoginFailure(int errorCode, String errorMessage) {
        log.info("登录失败");
        loginSuccess = false;
        restarted = false;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;

        Intent data = new Intent();
        data.putExtra("error_code", errorCode);
        data.putExtra("error_message", errorMessage);
        setResult(12, data);
        finish();
    }

    /**
     * With no callback yet, loginSuccess is false and errorMessage is null, so the caller gets
     * result 12 with error 10000 and "取消登录".
     */
    private void deliverResult() {
        if (loginSuccess) {
            log.info("onLoginCallback:login success");
            onLeLoginSuccess(userInfo);
        } else {
            log.info("onLoginCallback:login failure");
            if (TextUtils.isEmpty(errorMessage)) {
                errorCode = 10000;
                errorMessage = "取消登录";
            }
            onLeLoginFailure(errorCode, errorMessage);
        }
    }

    @Override
    public void onBackPressed() {
        log.info("onBackPressed");
        deliverResult();
        super.onBackPressed();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        log.info("onRestart");
        restarted = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        log.info("onResume");
        if (restarted) {
            restarted = false;
            // After 3000 ms the outcome is replayed unless the activity is already finishing, for
            // example because a login callback finished it in the meantime.
            HandlerUtils.getUiThreadHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!isFinishing()) {
                        log.info("login onRestart");

                        finishLogin(LeLoginActivity.this);

                        finish();
                    }
                }
            }, 3000);
        }
    }
    
    public static Logger getLog() {
        return log;
    }

    public static void finishLogin(LeLoginActivity loginActivity) {
        loginActivity.deliverResult();
    }
}
