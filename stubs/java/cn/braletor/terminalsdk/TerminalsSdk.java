package cn.braletor.terminalsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.braletor.terminalsdk.ams.wigdets.AmsShowErrorWindow;
import cn.braletor.terminalsdk.base.CibnBase;
import cn.braletor.terminalsdk.base.config.SystemConfig;
import cn.braletor.terminalsdk.base.utils.ActivityProxy;
import cn.braletor.terminalsdk.bean.AmsAuthResultBean;
import cn.braletor.terminalsdk.tms.DeviceAuthMethod;

/**
 * Stand-in for the terminal SDK's front (device authentication); the SDK isn't served. init keeps
 * the context, follows the app's activities (so the shield window can find the top one) and runs
 * the tree's DeviceAuthMethod against the authentication server. A refusal is shown by the tree's
 * AmsShowErrorWindow at level 2: Back leaves the app. A success reports nothing further.
 */
public class TerminalsSdk {

    /** The shield level of a refusal: the window can only be left by quitting the app. */
    public static final int REFUSED_LEVEL = 2;

    private static TerminalsSdk instance;

    public static TerminalsSdk getInstance() {
        if (instance == null) {
            instance = new TerminalsSdk();
        }
        return instance;
    }

    public void init(Context context, String appKey) {
        Context app = context.getApplicationContext();
        if (CibnBase.mContext != app) {
            ((Application) app).registerActivityLifecycleCallbacks(new Tracker());
        }
        CibnBase.mContext = app;
        CibnBase.appKey = appKey;
        SystemConfig.setContext(app);
        DeviceAuthMethod.getInstance().deviceAuth(new DeviceAuthMethod.DeviceAuthCallback() {
            @Override
            public void authSuccess(String appId, String termId) {
            }

            @Override
            public void authError(String errorInfo) {
                AmsShowErrorWindow.getInstance().init(CibnBase.mContext, new AmsAuthResultBean(REFUSED_LEVEL, errorInfo));
            }
        });
    }

    /** Keeps ActivityProxy's list, and moves a shown window onto each screen that comes up. */
    static class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityProxy.add(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ActivityProxy.add(activity);
            AmsShowErrorWindow.getInstance().isShow();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityProxy.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
