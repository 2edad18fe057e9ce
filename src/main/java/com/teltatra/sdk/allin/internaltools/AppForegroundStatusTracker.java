/*
 * Counts started minus stopped activities to tell when the app enters or leaves the foreground,
 * and notifies AppForegroundChangeListener instances on each 0→1 and 1→0 transition of that count.
 * The start mode reported on entry comes from two flags: whether a foreground entry has happened
 * before, and whether an activity was created from saved state since the last one. A list of
 * created, not yet destroyed activities lets callers look up the newest one that is not finishing.
 * Each onActivityCreated callback is also forwarded to the registered
 * ActivityLifeCycleListenerImpl instances.
 */
package com.teltatra.sdk.allin.internaltools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppForegroundStatusTracker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppForegroundStatus";
    static final int START_MODE_COLD = 1;
    static final int START_MODE_HOT_ALIVE = 2;
    static final int START_MODE_COLD_RESTORE = 3;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile AppForegroundStatusTracker sInstance;

    /**
     * Started minus stopped activities; decreaseForegroundCount keeps it from going below 0.
     */
    private int mForegroundCount = 0;
    /**
     * Becomes true on the first foreground entry and stays true, which turns every later entry
     * into START_MODE_HOT_ALIVE.
     */
    private boolean mIsInited = false;
    /**
     * Set when an activity is created with a saved state bundle, and cleared on the next
     * foreground entry.
     */
    private boolean mIsKilled = false;
    /**
     * Wall-clock time of the latest 0→1 transition, used to compute the duration reported on the
     * matching 1→0 transition.
     */
    private long mForegroundStartTime;

    /**
     * Copy-on-write lists, so a listener can register or unregister from inside a callback without
     * breaking the loop that is calling it.
     */
    private CopyOnWriteArrayList<AppForegroundChangeListener> mListener = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<ActivityLifeCycleListenerImpl> mActivityListener = new CopyOnWriteArrayList<>();
    /**
     * Activities in creation order, newest last; entries leave only in onActivityDestroyed.
     */
    private List<Activity> activityList = new ArrayList<>();

    public interface AppForegroundChangeListener {
        /**
         * On entry, isForeground is true, startMode is one of the START_MODE constants, the
         * duration is 0 and activity is the one being started. On exit, startMode is 0, the
         * duration is in milliseconds and activity is null.
         */
        void onForegroundChanged(boolean isForeground, int startMode, long foregroundDurationInMills
                , Activity activity);
    }

    public static AppForegroundStatusTracker getInstance() {
        if (sInstance == null) {
            synchronized (AppForegroundStatusTracker.class) {
                if (sInstance == null) {
                    sInstance = new AppForegroundStatusTracker();
                }
            }
        }
        return sInstance;
    }

    private AppForegroundStatusTracker() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.v(TAG, "onActivityCreated activity=" + activity.getClass().getSimpleName());
        // A non-null bundle means the activity is being recreated from saved state, so the next
        // foreground entry can be reported as a cold restore.
        if (null != savedInstanceState) {
            mIsKilled = true;
        }

        // Added before the listeners run, so a listener calling getCurrentForegroundActivity can
        // already see this activity.
        activityList.add(activity);
        for (ActivityLifeCycleListenerImpl listener : mActivityListener) {
            listener.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        increaseForegroundCount(activity);
        Log.v(TAG, "onActivityStarted activity=" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.v(TAG, "onActivityResumed activity=" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.v(TAG, "onActivityPaused activity=" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        decreaseForegroundCount();
        Log.v(TAG, "onActivityStopped activity=" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.v(TAG, "onActivitySaveInstanceState activity=" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.v(TAG, "onActivityDestroyed activity=" + activity.getClass().getSimpleName());
        // remove takes out only the first equal entry, so an activity that was added twice leaves
        // one copy behind.
        if (activityList.contains(activity)) {
            activityList.remove(activity);
        }
    }

    /**
     * The result is the newest created activity that is not finishing; it may be stopped rather
     * than visible. Returns null when the list is empty or every entry is finishing.
     */
    public Activity getCurrentForegroundActivity() {
        Log.d("ACTIVITY_get", "size:" + activityList.size());
        if (null != activityList && activityList.size() > 0) {
            Log.d("ACTIVITY_get", "name:" + activityList.get(activityList.size() - 1));
            // newest first: return the most recent activity that is not finishing
            for (int i = activityList.size() - 1; i >= 0; i--) {
                Activity activity = activityList.get(i);
                Log.d("ACTIVITY_get", activity + " " + (activity == null ? " null" : " isFinish>" + activity.isFinishing()));
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * Duplicates, judged by equals, are ignored, so one listener gets each event once.
     */
    public void registerForegroundChangeListener(AppForegroundChangeListener listener) {

        if (mListener.contains(listener)) {
            return;
        }
        mListener.add(listener);
    }

    public void unregisterForegroundChangeListener(AppForegroundChangeListener listener) {
        if (mListener.contains(listener)) {
            mListener.remove(listener);
        }
    }

    /**
     * This overload is chosen by parameter type and registers for the onCreate forwarding, not for
     * foreground changes.
     */
    public void registerForegroundChangeListener(ActivityLifeCycleListenerImpl listener) {
        if (mActivityListener.contains(listener)) {
            return;
        }
        mActivityListener.add(listener);
    }

    public void unregisterForegroundChangeListener(ActivityLifeCycleListenerImpl listener) {
        if (mActivityListener.contains(listener)) {
            mActivityListener.remove(listener);
        }
    }

    private void increaseForegroundCount(Activity activity) {
        // Post-increment compares the old value, so only a start from 0 enters this block.
        // Example: the first start goes 0→1 and notifies; a second activity starting goes 1→2 and
        // does not.
        if (mForegroundCount++ == 0) {
            int startMode;
            // Trace: on the first entry with mIsKilled set, the mode is 3; on the first entry
            // without it, the mode is 1. Once mIsInited is true, the check below overrides both to
            // 2.
            if (!mIsInited && mIsKilled) {
                startMode = START_MODE_COLD_RESTORE;
            } else {
                startMode = START_MODE_COLD;
            }
            if (mIsInited) {
                startMode = START_MODE_HOT_ALIVE;
            }

            mIsInited = true;
            mIsKilled = false;
            mForegroundStartTime = System.currentTimeMillis();

            Log.v(TAG, "app is foreground. start mode=" + startMode);
            for (AppForegroundChangeListener listener : mListener) {
                listener.onForegroundChanged(true, startMode, 0, activity);
            }
        }
        Log.v(TAG, "app is foreground.");
    }

    private void decreaseForegroundCount() {
        // A stop without a matching start returns here, so the count cannot go negative and no
        // background is reported.
        if (mForegroundCount > 0) {
            mForegroundCount--;
        } else {
            return;
        }

        // Fires on the stop that takes the count to 0. Duration runs from the latest foreground
        // start.
        if (mForegroundCount == 0) {
            long foregroundDurationInMills = System.currentTimeMillis() - mForegroundStartTime;

            Log.v(TAG, "app is background. foregroundDurationInMills=" + foregroundDurationInMills);
            for (AppForegroundChangeListener listener : mListener) {
                listener.onForegroundChanged(false, 0, foregroundDurationInMills, null);
            }
        }
    }
}
