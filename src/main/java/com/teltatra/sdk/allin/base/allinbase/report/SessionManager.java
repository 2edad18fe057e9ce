/*
 * Keeps a random UUID session id and replaces it when the app comes back to the foreground after
 * more than five minutes in the background. init sets the first id and registers the foreground
 * listener only once. getSessionId calls init if needed, so init does not have to be called first.
 */
package com.teltatra.sdk.allin.base.allinbase.report;

import android.app.Activity;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.AppForegroundStatusManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.UUID;

public class SessionManager {
    private static final String TAG = "SessionManager";

    private boolean mInited;
    private String mSessionId = "";
    private long mBackgroundTimestamp;
    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long BACKGROUND_THRESHOLD = 5 * 60 * 1000;

    private SessionManager() {

    }

    public static SessionManager getInstance() {
        return SessionManager.Holder.INS;
    }

    /**
     * Synchronized, with mInited set before the listener is registered, so that concurrent or
     * repeated calls register only one listener.
     */
    public synchronized void init() {
        if (mInited) {
            Flog.d(TAG, "no need to init again");
            return;
        }

        mInited = true;
        generateSessionId();

        AppForegroundStatusManager.getInstance().registerForegroundChangeListener(new AppForegroundStatusManager.AppForegroundChangeListener() {
            @Override
            public void onForegroundChanged(boolean isForeground, int activityCount, long durationSinceForegroundCount, Activity currentActivity) {
                if (isForeground) {
                    // For example, backgrounded at time t and foregrounded at t+301000 ms gives a
                    // new id, while t+200000 ms keeps the old one. mBackgroundTimestamp starts at
                    // 0, so a foreground event before any background event also makes a new id.
                    if ((System.currentTimeMillis() - mBackgroundTimestamp) > BACKGROUND_THRESHOLD) {
                        generateSessionId();
                        Flog.d(TAG, "超过阈值，重新生成session id");
                    }
                }
                else {
                    mBackgroundTimestamp = System.currentTimeMillis();
                }
            }
        });
    }

    private void generateSessionId() {
        mSessionId = UUID.randomUUID().toString();
    }

    public String getSessionId() {
        if (!mInited) {
            init();
        }

        // Regenerates the id if it is still empty after init.
        if (TextUtils.isEmpty(mSessionId)) {
            generateSessionId();
        }

        return mSessionId;
    }

    private static class Holder {
        private static SessionManager INS = new SessionManager();
    }
}
