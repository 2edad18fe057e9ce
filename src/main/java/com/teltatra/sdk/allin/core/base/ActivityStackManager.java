package com.teltatra.sdk.allin.core.base;

import android.app.Activity;
import android.app.Application;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.AppForegroundStatusManager;

import java.lang.ref.WeakReference;

/**
 * Holds the game activity that AllinSDK.lifecycle.onCreated hands in, and tells whether the app is
 * in the foreground.
 */
public class ActivityStackManager {

    private static final ActivityStackManager sInstance = new ActivityStackManager();

    private WeakReference<Activity> mGameActivity;

    public static ActivityStackManager getInstance() {
        return sInstance;
    }

    private ActivityStackManager() {
    }

    /**
     * Foreground state comes from AppForegroundStatusManager, which counts the activities that
     * ActivityLifeCycleManager sees once registered on the application.
     */
    public void register(Application application) {
        AppForegroundStatusManager.getInstance();
    }

    public void setGameActivity(Activity activity) {
        mGameActivity = new WeakReference<>(activity);
    }

    public Activity getGameActivity() {
        return mGameActivity == null ? null : mGameActivity.get();
    }

    public boolean isForeground() {
        return AppForegroundStatusManager.getInstance().isAppForGround();
    }
}
