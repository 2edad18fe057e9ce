/*
 * Singleton that turns Application activity callbacks into events for its own listener list, while
 * keeping a list of activities that were created and not yet destroyed. register hooks the
 * callbacks into the Application and makes sure AppForegroundStatusManager exists, which adds a
 * listener of its own. Each of the seven platform callbacks calls the matching method on the
 * instance, which updates the activity list where needed, logs, and then notifies listeners in
 * registration order. The other events (restart, configuration change, permission results, key
 * down, new intent, activity result) get nothing from the callbacks and run only when a caller
 * invokes them on ins().
 */
package com.teltatra.sdk.allin.base.allinbase.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifeCycleManager extends ActivityLifeCycleListener {
    private static final String TAG = ActivityLifeCycleManager.class.getSimpleName();

    /**
     * Activities in onCreate order, newest last; duplicates are skipped on add and entries leave
     * on destroy. Copy-on-write lets callers iterate while callbacks modify it.
     */
    private List<Activity> mActivityList = new CopyOnWriteArrayList<Activity>();
    private Application.ActivityLifecycleCallbacks mApplicationLifecycleCallback;
    /**
     * Copy-on-write, so dispatch loops see a snapshot and a listener may add or remove listeners
     * mid-dispatch without ConcurrentModificationException.
     */
    private List<ActivityLifeCycleListener> mActivityLifeCycleListener = new CopyOnWriteArrayList<>();
    /**
     * Held weakly, so setting a main activity does not keep it alive; getMainActivity returns null
     * once it is collected or rejected by NoneUtil.isValidActivity.
     */
    private WeakReference<Activity> mMainActivityReference;

    /**
     * Created when the class initializes; the private constructor makes it the only instance,
     * which the callbacks below target through sInstance.
     */
    private static ActivityLifeCycleManager sInstance = new ActivityLifeCycleManager();
    private ActivityLifeCycleManager() {

    }

    /**
     * Built on first use and cached, so repeated register calls pass the same callback object to
     * the Application.
     */
    private Application.ActivityLifecycleCallbacks getApplicationLifecycleCallback() {
        if (mApplicationLifecycleCallback == null) {
            mApplicationLifecycleCallback = new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityStopped(Activity activity) {
                    sInstance.onStop(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    sInstance.onStart(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    sInstance.onResume(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    sInstance.onPause(activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    sInstance.onActivitySaveInstanceState(activity, outState);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    sInstance.onDestroy(activity);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    sInstance.onCreate(activity, savedInstanceState);
                }
            };
        }
        return mApplicationLifecycleCallback;
    }
    /**
     * Only events after this call reach listeners, so it must run before activities start for the
     * activity list and the foreground count built by getInstance to see them.
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(getApplicationLifecycleCallback());
        AppForegroundStatusManager.getInstance();
    }
    /**
     * Duplicates by equals are ignored, so adding the same listener twice still notifies it once
     * per event.
     */
    public void addActivityLifeCycleListener(ActivityLifeCycleListener activityLifeCycleListener) {
        if (!mActivityLifeCycleListener.contains(activityLifeCycleListener)) {
            mActivityLifeCycleListener.add(activityLifeCycleListener);
        }
    }
    public void removeActivityLifeCycleListener(ActivityLifeCycleListener activityLifeCycleListener) {
        if (mActivityLifeCycleListener.contains(activityLifeCycleListener)) {
            mActivityLifeCycleListener.remove(activityLifeCycleListener);
        }
    }
    /**
     * Returns the internal list itself, not a copy; changes made through it alter the tracked
     * activities.
     */
    public List<Activity> getActivityList() {
        return mActivityList;
    }

    /**
     * Walks from the most recently created activity back and returns the first one accepted by
     * NoneUtil.isValidActivity; for [A, B] with B rejected it returns A. If none pass it falls
     * back to getMainActivity, which may be null. An empty list returns null without consulting
     * the main activity, and any exception is printed and also yields null.
     */
    public Activity getLastActivity() {
        try {
            if (mActivityList != null && mActivityList.size() > 0) {
                for (int i = mActivityList.size() - 1; i >= 0; i--) {
                    Activity activity = mActivityList.get(i);
                    if (NoneUtil.isValidActivity(activity)) {
                        return activity;
                    }
                }
                return getMainActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setMainActivity(Activity activity) {
        mMainActivityReference = new WeakReference<Activity>(activity);
    }

    public Activity getMainActivity() {
        if (mMainActivityReference != null) {
            Activity activity = mMainActivityReference.get();
            if (NoneUtil.isValidActivity(activity)) {
                return activity;
            }
        }
        return null;
    }

    public static ActivityLifeCycleManager ins() {
        return sInstance;
    }

    /**
     * Adds the activity before notifying listeners, so listeners see it in getActivityList during
     * onCreate.
     */
    protected void onCreate(Activity activity, Bundle bundle) {
        Flog.d(TAG, "onCreate:" + activity);
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onCreate(activity, bundle);
        }
    }

    protected void onStart(Activity activity) {
        Flog.d(TAG, "onStart:" + activity);
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onStart(activity);
        }
    }

    protected void onPause(Activity activity) {
        Flog.d(TAG, "onPause:" + activity);
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onPause(activity);
        }
    }

    protected void onResume(Activity activity) {
        Flog.d(TAG, "onResume:" + activity);
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onResume(activity);
        }
    }

    protected void onStop(Activity activity) {
        Flog.d(TAG, "onStop:" + activity);
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onStop(activity);
        }
    }

    protected void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Flog.d(TAG, "onActivitySaveInstanceState:" + activity);

        for(ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onActivitySaveInstanceState(activity, outState);
        }
    }

    /**
     * Removes the activity before notifying, so listeners no longer find it in the list during
     * onDestroy.
     */
    protected void onDestroy(Activity activity) {
        Flog.d(TAG, "onDestroy:" + activity);
        if (mActivityList.contains(activity)) {
            mActivityList.remove(activity);
        }
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        Flog.d(TAG, "onRestart:" + activity);
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onRestart(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Flog.d(TAG, "onConfigurationChanged:" + activity);
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Flog.d(TAG, "onRequestPermissionsResult:" + activity);
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Stops at the first listener that returns true and returns true; later listeners do not see
     * the key. False means no listener consumed it.
     */
    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        Flog.d(TAG, "onKeyDown:" + activity + " keycode:" + keyCode);
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            if (listener.onKeyDown(activity, keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Flog.d(TAG, "onNewIntent:" + activity);
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Flog.d(TAG, "onActivityResult:" + activity);
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
