/*
 * Tracks whether any activity is started by counting onStart and onStop events relayed from
 * ActivityLifeCycleManager, and tells registered listeners when the count leaves or returns to
 * zero. The listener is attached once, in the constructor of the lazily built singleton. Going
 * foreground reports a start mode and zero duration; going background reports mode 0, the time
 * since foreground began and a null activity.
 */
package com.teltatra.sdk.allin.base.allinbase.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.concurrent.CopyOnWriteArrayList;

public final class AppForegroundStatusManager {
    private static final String TAG = "AppForegroundStatusTracker ";
    /**
     * Start modes: COLD for the first foreground with no restored state, COLD_RESTORE when an
     * activity was created from a saved Bundle before the first foreground, HOT_ALIVE for every
     * later return.
     */
    static final int START_MODE_COLD = 1;
    static final int START_MODE_HOT_ALIVE = 2;
    static final int START_MODE_COLD_RESTORE = 3;
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed instance.
     */
    private static volatile AppForegroundStatusManager sInstance;
    private int mForegroundCount = 0;
    private boolean mIsInited = false;
    /**
     * Set by any onCreate with a non-null Bundle and cleared on each foreground transition.
     */
    private boolean mIsKilled = false;
    private Activity mCurrentForegroundActivity;
    public interface AppForegroundChangeListener {
        void onForegroundChanged(boolean isForegound, int startMode, long foregroundDuration, Activity activity);
    }
    private long mForegroundStartTime;
    private CopyOnWriteArrayList<AppForegroundChangeListener> mListener = new CopyOnWriteArrayList<>();

    public static AppForegroundStatusManager getInstance() {
        if (sInstance == null) {
            synchronized (AppForegroundStatusManager.class) {
                if (sInstance == null)
                    sInstance = new AppForegroundStatusManager();
            }
        }
        return sInstance;
    }

    private AppForegroundStatusManager() {
        initLifeCycleListener();
    }

    protected void initLifeCycleListener() {
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onCreate(Activity activity, Bundle bundle) {
                if (bundle != null) {
                    mIsKilled = true;
                }
            }

            @Override
            public void onStart(Activity activity) {
                increaseForegroundCount(activity);
            }

            @Override
            public void onResume(Activity activity) {
                mCurrentForegroundActivity = activity;
            }

            @Override
            public void onStop(Activity activity) {
                decreaseForegroundCount();
            }
        });
    }

    public Activity getCurrentForegroundActivity() {
        return mCurrentForegroundActivity;
    }

    /**
     * True from an onResume until the started count drops to zero; pause does not clear it, and a
     * started but not yet resumed activity after a background transition gives false.
     */
    public boolean isAppForGround() {
        return mCurrentForegroundActivity != null;
    }

    public void registerForegroundChangeListener(AppForegroundChangeListener l) {
        if (mListener.contains(l)) {
            return;
        }
        mListener.add(l);
    }

    public void unregisterForegroundChangeListener(AppForegroundChangeListener l) {
        if (mListener.contains(l)) {
            mListener.remove(l);
        }
    }

    private void increaseForegroundCount(Activity activity) {
        // Post-increment tests the old value, so only the step from 0 to 1 notifies: with A
        // started and then B, only A's start fires, as COLD if nothing was restored.
        if (mForegroundCount++ == 0) {
            int startMode = START_MODE_COLD;
            // HOT_ALIVE is checked last so it overrides COLD_RESTORE once any earlier foreground
            // has happened.
            if (!mIsInited && mIsKilled) {
                startMode = START_MODE_COLD_RESTORE;
            }
            if (mIsInited) {
                startMode = START_MODE_HOT_ALIVE;
            }
            mIsInited = true;
            mIsKilled = false;

            mForegroundStartTime = System.currentTimeMillis();
            Flog.v(TAG, "app is foreground." + " start mode=" + startMode);
            for (AppForegroundChangeListener listener : mListener) {
                listener.onForegroundChanged(true, startMode, 0, activity);
            }
        }
        // Logged on every start, including ones that did not change the foreground state.
        Flog.v(TAG, "app is foreground.");
    }

    private void decreaseForegroundCount() {
        if (mForegroundCount > 0) {
            mForegroundCount--;
        } else {
            return;
        }
        // Zero is tested after the decrement; a stop while the count is already zero returns above
        // without notifying. Example: started at 10,000 ms and stopped at 25,000 ms gives a duration
        // of 15,000.
        if (mForegroundCount == 0) {
            mCurrentForegroundActivity = null;
            long foregroundDurationInMills = System.currentTimeMillis() - mForegroundStartTime;
            Flog.v(TAG, "app is background." + " foregroundDurationInMills=" + foregroundDurationInMills);

            for (AppForegroundChangeListener listener : mListener) {
                listener.onForegroundChanged(false, 0, foregroundDurationInMills, null);
            }
        }
    }
}
