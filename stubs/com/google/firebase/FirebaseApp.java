package com.google.firebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Firebase app. The default app exists once FirebaseInitProvider (declared in the
 * manifest, as Firebase's library does) has run; it also tells whether the app is in the
 * foreground, which the messaging stand-in needs.
 */
public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Context context;
    private int startedActivities;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
            if (defaultApp.context instanceof Application) {
                ((Application) defaultApp.context).registerActivityLifecycleCallbacks(defaultApp.new Foreground());
            }
            System.out.println("[firebase] default app initialized");
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return context;
    }

    /** Whether one of the app's activities is started (visible). */
    public boolean isInForeground() {
        return startedActivities > 0;
    }

    private class Foreground implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
