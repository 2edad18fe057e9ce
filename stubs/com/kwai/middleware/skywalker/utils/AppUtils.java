package com.kwai.middleware.skywalker.utils;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the Kwai middleware's base library (Skywalker): app helpers. */
public final class AppUtils {
    private AppUtils() {
    }

    /** Starts the app's launcher activity, if it has one. */
    public static void startMainActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
