package com.letv.tvos.intermodal.login;

import android.app.Activity;
import android.content.Intent;

import com.letv.tvos.intermodal.login.activity.LeLoginActivity;
import com.letv.tvos.intermodal.login.listener.LeLoginCallback;
import com.letv.tvos.intermodal.login.model.UserInfo;

/**
 * Stand-in for the Letv SDK's login from a screen: opens LeLoginActivity for its result (request
 * 10) and hands that result to the callback: 11 with "user_info", 12 with "error_code" and
 * "error_message".
 */
public class LoginHelper {
    private static LeLoginCallback callback;

    public static void login(Activity activity, LeLoginCallback loginCallback) {
        callback = loginCallback;
        LeLoginActivity.start(activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LeLoginCallback current = callback;
        if (requestCode != 10 || current == null || data == null) {
            return;
        }
        callback = null;
        if (resultCode == 11) {
            current.onLeLoginSuccess((UserInfo) data.getSerializableExtra("user_info"));
        } else if (resultCode == 12) {
            current.onLeLoginFailure(data.getIntExtra("error_code", 0), data.getStringExtra("error_message"));
        }
    }
}
