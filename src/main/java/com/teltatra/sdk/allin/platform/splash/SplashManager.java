/*
 * Process-wide switch that launches SplashActivity only when the base splash asset opens and
 * splashing is enabled.
 */
package com.teltatra.sdk.allin.platform.splash;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class SplashManager {

    /**
     * Defaults to true; changing it affects only later showSplash calls.
     */
    private boolean enable = true;

    private SplashManager() {
    }

    /**
     * Holder class: the instance is created when getInstance first loads this class, which the JVM
     * does once.
     */
    private static class InstanceImpl {
        private static final SplashManager mInstance = new SplashManager();
    }

    public static SplashManager getInstance() {
        return InstanceImpl.mInstance;
    }

    private boolean isHasSplash(Context context) {
        // Returns the enable flag whenever the asset opens without IOException; the decoded
        // drawable is discarded and not checked.
        try (InputStream is = context.getAssets().open(SplashConstant.SPLASH_NAME)) {
            Drawable.createFromResourceStream(context.getResources(), null,
                    is, SplashConstant.SPLASH_NAME);
            return true && enable;
        } catch (IOException e) {
            return false;
        }
    }

    public void setEnable(boolean isEnable) {
        enable = isEnable;
    }

    public void showSplash(Context context) {
        if (isHasSplash(context)) {
            Intent i = new Intent(context, SplashActivity.class);
            // NEW_TASK lets this start from a non-Activity context such as the application.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
