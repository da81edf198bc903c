package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 * Stand-in for the Aliyun push SDK's receiver base, which isn't served. The push channel itself
 * (the vendor's push server and service) is not here: a broadcast of {@link #ACTION_MESSAGE}
 * carrying the message's "title" and "content" reaches {@link #onMessage}, the way a pushed
 * message would. The notification callbacks are never called.
 */
public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.stub.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, new CPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
        }
    }

    public void onMessage(Context context, CPushMessage message) {
    }

    public void onNotification(Context context, String title, String summary, Map<String, String> extras) {
    }

    public void onNotificationOpened(Context context, String title, String summary, String extras) {
    }

    public void onNotificationClickedWithNoAction(Context context, String title, String summary, String extras) {
    }

    public void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extras, int openType, String openActivity, String openUrl) {
    }

    public void onNotificationRemoved(Context context, String messageId) {
    }
}
