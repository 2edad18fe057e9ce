package com.google.firebase.messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Messaging's own service (declared in the manifest for
 * com.google.firebase.MESSAGING_EVENT, as Firebase's library does). A message that arrives while
 * the app is in the background and carries a notification is shown, as FCM does: tapping it opens
 * the app's launch activity with the message id and data as extras. In the foreground a message
 * goes to onMessageReceived, which this base service leaves unhandled.
 */
public class FirebaseMessagingService extends Service {

    static final String CHANNEL_ID = "fcm_fallback_notification_channel";

    /** Messages received (their extras), in order. */
    public static final List<Bundle> received = Collections.synchronizedList(new ArrayList<>());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && FirebaseMessaging.ACTION_MESSAGE.equals(intent.getAction())) {
            handleMessage(intent.getExtras() == null ? new Bundle() : intent.getExtras());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void handleMessage(Bundle extras) {
        received.add(extras);
        String id = extras.getString("google.message_id");
        String title = extras.getString("gcm.notification.title");
        String body = extras.getString("gcm.notification.body");
        if (FirebaseApp.getInstance().isInForeground() || (title == null && body == null)) {
            System.out.println("[fcm] message " + id + " to onMessageReceived (not handled): " + extras);
            return;
        }
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        Bundle data = new Bundle(extras);
        data.remove("gcm.notification.title");
        data.remove("gcm.notification.body");
        open.putExtras(data);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent tap = PendingIntent.getActivity(this, received.size(), open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
        NotificationManager manager = getSystemService(NotificationManager.class);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Miscellaneous",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(tap);
        manager.notify("FCM-Notification:" + id, 0, builder.build());
        System.out.println("[fcm] message " + id + " shown as a notification: " + title + " / " + body);
    }
}
