/*
 * Process-wide entry point that keeps the tracker config and context and forwards events to one
 * background upload task. startWithConfig stores both and starts the task thread; the init flag
 * turns true only from the task's looper-prepared callback, so isInit stays false for a short time
 * after start returns.
 */
package com.teltatra.sdk.allin.plugin.hive.internal;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.hive.bean.TrackerBean;

import java.util.concurrent.atomic.AtomicBoolean;

public class HiveTrackerInternal {
    public static final String TAG = HiveTrackerInternal.class.getSimpleName();

    private AtomicBoolean isInit = new AtomicBoolean(false);
    private HiveConfig mHiveConfig;
    private HiveTrackerTask mUploadTask;
    private Context mContext;

    private HiveTrackerInternal() {
        mUploadTask = new HiveTrackerTask();
    }

    /**
     * The JVM creates the instance once, when get() first touches this holder class.
     */
    private static class KwaiLogTrackerHolder {
        private static final HiveTrackerInternal instance = new HiveTrackerInternal();
    }

    public static HiveTrackerInternal get() {
        return KwaiLogTrackerHolder.instance;
    }

    public void startWithConfig(Context context, final HiveConfig hiveConfig) {
        Flog.d(TAG, "startWithConfig");
        if (isInit()) {
            Flog.d(TAG, "already init, cannot init HiveTracker again");
            return;
        }
        mHiveConfig = hiveConfig;
        mContext = context;
        mUploadTask.setKwaiTrackerTaskListener(new HiveTrackerTask.KwaiTrackerTaskListener() {
            @Override
            public void onLooperPrepared() {
                Flog.d(TAG, "init HiveTracker success");
                HiveTrackerInternal.this.isInit.set(true);
            }
        });
        mUploadTask.start();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Requires startWithConfig first; the task also drops the event with a log line if its handler
     * is not yet created.
     */
    public void reportEvent(TrackerBean trackerBean) {
        if (mHiveConfig == null) {
            Flog.d(TAG, "please invoke startWithConfig first, KwaiTrackerConfig not be null !!!");
            return;
        }
        mUploadTask.insert(trackerBean);
    }

    /**
     * Never returns null: without a start it creates an empty config whose blank host makes
     * uploads stop early.
     */
    public HiveConfig getHiveConfig() {
        if (mHiveConfig == null) {
            mHiveConfig = new HiveConfig();
        }
        return mHiveConfig;
    }

    public boolean isInit() {
        return isInit.get();
    }


}
