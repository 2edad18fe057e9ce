package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (an AAR, not usable here): one instance per process that logs
 * and keeps each event it is given instead of sending it.
 */
public final class FirebaseAnalytics {

    /** Every event logged while collection was enabled: {name, params}. */
    public static final List<Object[]> events = new ArrayList<>();

    private static FirebaseAnalytics instance;
    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        System.out.println("[firebase] analytics collection enabled: " + enabled);
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            System.out.println("[firebase] collection off, dropped " + name);
            return;
        }
        synchronized (events) {
            events.add(new Object[]{name, params});
        }
        System.out.println("[firebase] logEvent " + name + " " + params);
    }
}
