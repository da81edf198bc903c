/*
 * Launches an external payment screen through an implicit intent and relays that screen's
 * completion broadcasts to a caller's listener. The static launcher packs the app key, query,
 * signature and caller package into a single bundle. Each instance owns one receiver, so register
 * and unregister must be called on the same instance, with a matching context, in that order.
 */
package com.mineza.fui.thirdpatrypay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class BFTVThirdPartyPayManager {
    private ThirdPartyPayReceiver payReceiver;

    /**
     * Any exception from building or starting the intent, such as no activity matching the action,
     * is printed and swallowed, so the caller gets no failure signal.
     */
    public static void startThirdPartyPay(final Activity activity, final String app_key, final String query, final String sign) {
        try {
            final Intent intent = new Intent();
            final Bundle bundel = new Bundle();
            bundel.putString("pay_app_key", app_key);
            bundel.putString("pay_query", query);
            bundel.putString("pay_sign", sign);
            bundel.putString("pay_package_name", activity.getPackageName());
            intent.putExtra("pay_bundle", bundel);
            intent.setAction("com.mineza.fui.thirdpartypay.main");
            activity.startActivity(intent);
        }
        catch (Exception ce) {
            ce.printStackTrace();
        }
    }

    public BFTVThirdPartyPayManager() {
        this.payReceiver = new ThirdPartyPayReceiver();
    }

    public void registerThirdPartyPayListener(final Context context, final IBFTVThirdPartyPayListener iBFTVThirdPartyPayListener) {
        final IntentFilter intentFilter = new IntentFilter();
        // The listener is set before registration, so a broadcast that arrives right after
        // registering already has a target.
        this.payReceiver.setBFTVThirdPartyPayListener(iBFTVThirdPartyPayListener);
        intentFilter.addAction("action_bftv_third_party_pay_completed");
        context.registerReceiver(this.payReceiver, intentFilter);
    }

    public void unRegisterThirdPartyPayListener(final Context context) {
        // The platform throws if this receiver is not currently registered with this context, so
        // this call must follow a matching register call.
        context.unregisterReceiver(this.payReceiver);
    }
}
