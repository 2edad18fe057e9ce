/*
 * Receives the alarm broadcasts that NotificationHelper.addNotification schedules and, when the
 * action matches, passes the stored title, body, payload and id to
 * NotificationHelper.showNotification; a missing pushId extra becomes 0.
 */
package com.teltatra.sdk.allin.push.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AllinNotificationReceiver extends BroadcastReceiver {

    public static String ACTION_NAME = "com.allin.sdk.notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_NAME.equals(intent.getAction())) {
            NotificationHelper.showNotification(
                    context,
                    intent.getStringExtra("title"),
                    intent.getStringExtra("body"),
                    intent.getStringExtra("payload"),
                    intent.getIntExtra("pushId", 0));
        }
    }
}
