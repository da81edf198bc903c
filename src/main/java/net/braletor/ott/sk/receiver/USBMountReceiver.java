/*
 * Receives the broadcast it is registered for and turns it into a USBMountEvent on the default
 * EventBus.
 */
package net.braletor.ott.sk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import net.braletor.ott.sk.event.USBMountEvent;

/**
 * The 4K companion (a USB drive or card) going away: posts USBMountEvent to the offline screens,
 * which stop their downloads and show that no drive is there.
 */
public class USBMountReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Always posts 0, since the intent is never read.
        EventBus.getDefault().post(new USBMountEvent(0));
    }
}
