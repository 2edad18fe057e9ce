package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Firebase Cloud Messaging on the device. getToken answers this app's registration
 * token (made once per process). messageIntent is the stand-in's own entry for the FCM server
 * side: a message as it reaches the device, for FirebaseMessagingService.
 */
public class FirebaseMessaging {

    static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";

    private static FirebaseMessaging instance;
    private static final AtomicInteger messageIds = new AtomicInteger();

    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            token = "fcm-" + UUID.randomUUID();
            System.out.println("[fcm] registration token " + token);
        }
        return Tasks.forResult(token);
    }

    /**
     * The FCM server's message to this device: a notification (title, body; none when both are
     * null) with the data pairs, which become extras of the app's launch intent when tapped.
     */
    public static Intent messageIntent(String title, String body, Map<String, String> data) {
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.putExtra("google.message_id", "0:" + System.currentTimeMillis() + "%" + messageIds.incrementAndGet());
        if (title != null) {
            intent.putExtra("gcm.notification.title", title);
        }
        if (body != null) {
            intent.putExtra("gcm.notification.body", body);
        }
        if (data != null) {
            for (Map.Entry<String, String> e : data.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        return intent;
    }
}
