/*
 * A lazily created single instance passes each in-app jump on to LoadingActivity.jumpByAction
 * unchanged. The instance holds no state, so it makes no difference which instance a caller gets.
 */
package net.braletor.ott.sk.constant;

import android.content.Context;

import net.braletor.ott.sk.activity.LoadingActivity;

/**
 * 应用内跳转: opens a screen by an action name, as the notice and exit dialogs ask, with the
 * dispatch of the start's deep links (LoadingActivity.jumpByAction).
 */
public class AppManager {

    private static AppManager instance;

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void internalAction(Context context, String action, String contentId, String columnId) {
        LoadingActivity.jumpByAction(context, action, contentId, columnId);
    }
}
