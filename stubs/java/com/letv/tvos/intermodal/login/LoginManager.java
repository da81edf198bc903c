package com.letv.tvos.intermodal.login;

import android.app.Activity;

import com.letv.tvos.intermodal.login.listener.LeLoginCallback;

/**
 * Stand-in for the Letv account sign-in, a service of Letv sets that is not here: a login stays
 * open, and no account ever signs in; the login screen ends it (Back reports it cancelled).
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, LeLoginCallback callback) {
        // no Letv account service answers: the login stays open until the screen ends it
    }
}
