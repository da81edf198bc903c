/*
 * Filters incoming broadcasts down to the completion action sent from one expected source and
 * wraps the order id in an entity for the registered listener. The manager sets the listener
 * before it registers this receiver. If no listener is set, matching broadcasts are dropped.
 */
package com.mineza.fui.thirdpatrypay.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mineza.fui.thirdpatrypay.sdk.entity.BFTVThirdPartyPayEntity;

public class ThirdPartyPayReceiver extends BroadcastReceiver {
    private IBFTVThirdPartyPayListener listener;

    private void handleIntent(final Intent intent) {
        if ("action_bftv_third_party_pay_completed".equals(intent.getAction())) {
            final String stringExtra = intent.getStringExtra("pay_source");
            // Broadcasts with a missing or different source are ignored before any entity is
            // built. The order id itself may still be null if the extra is absent.
            if (this.listener != null && stringExtra != null && stringExtra.equals("bftv_third_party_pay")) {
                final BFTVThirdPartyPayEntity bftvThirdPartyPayEntity = new BFTVThirdPartyPayEntity();
                bftvThirdPartyPayEntity.setOrderId(intent.getStringExtra("third_party_pay_order_id"));
                this.listener.onThirdPartyPayCompleted(bftvThirdPartyPayEntity);
            }
        }
    }

    public void onReceive(final Context context, final Intent intent) {
        this.handleIntent(intent);
    }

    public void setBFTVThirdPartyPayListener(final IBFTVThirdPartyPayListener listener) {
        this.listener = listener;
    }
}
