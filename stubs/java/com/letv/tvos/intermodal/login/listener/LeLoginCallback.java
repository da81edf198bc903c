package com.letv.tvos.intermodal.login.listener;

import com.letv.tvos.intermodal.login.model.UserInfo;

/** Stand-in for the Letv login callback. */
public interface LeLoginCallback {
    void onLeLoginSuccess(UserInfo userInfo);

    void onLeLoginFailure(int errorCode, String errorMessage);
}
