/*
 * Process-wide singleton that holds the plugin context and init config, fetches and caches the
 * jump configuration, and keeps daily display state in one SharedPreferences file. init must run
 * first, because the preference helpers need its context. Each read or write of display state
 * first calls clearSP, which wipes the file whenever its stored day differs from today. As a
 * result, not-show flags and exposure counts last only until the date changes.
 */
package com.teltatra.sdk.allin.plugin.quickjump.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.plugin.quickjump.internal.bean.QuickJumpConfigBean;
import com.teltatra.sdk.allin.plugin.quickjump.internal.request.QuickJumpConfigRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QuickJumpDataManager {

    private static final String TAG = QuickJumpDataManager.class.getSimpleName();
    private static final String QUICK_CHECK_SP = "kwai_allin_quickjump_sp";
    /**
     * Holds the yyyy-MM-dd day of the last reset, in the same file as the flag and count keys.
     */
    private final String KEY_SP_DATE = "save_date";
    /**
     * Counts are stored under this prefix plus the module name, for example exposure:banner, which
     * keeps them apart from the flag keys.
     */
    private static final String EXPOSURE_COUNT_PREFIX = "exposure:";

    private Context mContext;
    private QuickJumpInitConfig mInitConfig;

    /**
     * The last config whose result was SERVER_SUCCESS; a failed fetch keeps the previous one.
     */
    private QuickJumpConfigBean mCacheConfigBean;
    private SharedPreferences sharedPreferences;

    /**
     * The holder delays creating the instance until the first getInstance call, and class
     * initialisation makes that thread-safe.
     */
    private static class QuickJumpModelHolder {
        private static final QuickJumpDataManager INSTANCE = new QuickJumpDataManager();
    }

    private QuickJumpDataManager() {
    }

    public static QuickJumpDataManager getInstance() {
        return QuickJumpModelHolder.INSTANCE;
    }

    public void init(Context context, QuickJumpInitConfig initConfig) {
        this.mContext = context;
        this.mInitConfig = initConfig;
    }

    public Context getContext() {
        return mContext;
    }

    public QuickJumpConfigBean getCacheConfigBean() {
        return mCacheConfigBean;
    }

    /**
     * Never returns null. Without init, it creates an empty config, and the empty host in that
     * config makes requestSyncJumpConfig return null.
     */
    public QuickJumpInitConfig getInitConfig() {
        if (mInitConfig == null) {
            mInitConfig = new QuickJumpInitConfig();
        }
        return mInitConfig;
    }

    /**
     * Calls requestSync with the host, app id and channel from the init config, plus the server id
     * and role level from its listener. The response is returned even when its result is not 1,
     * but only a result of 1 replaces the cache.
     */
    public QuickJumpConfigBean requestSyncJumpConfig() {
        String host = getInitConfig().getHost();

        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String appId = getInitConfig().getAppId();
        String channel = getInitConfig().getChannel();
        String serverId = getInitConfig().getServerId();
        String roleLevel = getInitConfig().getRoleLevel();

        QuickJumpConfigBean configBean = KwaiHttp.ins().create(QuickJumpConfigRequest.class)
                .requestGameJumpConfig(host, appId, channel, serverId, roleLevel).requestSync();

        if (configBean != null && configBean.getResult() == QuickJumpConstants.SERVER_SUCCESS) {
            mCacheConfigBean = configBean;
        }
        return configBean;
    }

    public void saveNotShowKeyToSP(String key, boolean isCheck) {
        try {
            // The editor is taken before clearSP runs. Its own commit then adds only this key to
            // the file that clearSP may have just reset.
            SharedPreferences.Editor edit = getSharedPreferences().edit();
            clearSP();
            edit.putBoolean(key, isCheck);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ApplySharedPref")
    private void clearSP() {
        // A missing date also counts as a different day, so the first call clears the file and
        // stamps it. clear and commit remove all flags and counts before today's date is written.
        if (!getSharedPreferences().getString(KEY_SP_DATE, "").equals(getTodayStr())) {
            SharedPreferences.Editor ed = getSharedPreferences().edit();
            ed.clear().commit();
            ed.putString(KEY_SP_DATE, getTodayStr()).commit();
        }
    }

    public void increaseExposureCount(String jumpModule) {
        clearSP();
        String key = EXPOSURE_COUNT_PREFIX + jumpModule;
        int exposureCount = getSharedPreferences().getInt(key, 0);
        // Pre-increment stores the new count: a stored 2 becomes 3, and a missing key becomes 1.
        getSharedPreferences().edit().putInt(key, ++exposureCount).commit();
    }

    public int getExposureCount(String jumpModule) {
        clearSP();
        String key = EXPOSURE_COUNT_PREFIX + jumpModule;
        return getSharedPreferences().getInt(key, 0);
    }

    public boolean canShow(String key) {
        clearSP();
        // True unless the key was saved as true today; saving false also leaves the key showable.
        return !getSharedPreferences().getBoolean(key, false);
    }

    public boolean isReachExposureLimit(String jumpModule, int reachCount) {
        // Counts at or above the limit match: with reachCount 3, three exposures already reach it.
        return getExposureCount(jumpModule) >= reachCount;
    }

    private String getTodayStr() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }


    private SharedPreferences getSharedPreferences() {
        // Cached after the first success; returns null until init has supplied a context.
        if (sharedPreferences == null) {
            Context context = getContext();
            if (context != null) {
                sharedPreferences = context.getSharedPreferences(QUICK_CHECK_SP, Context.MODE_PRIVATE);
            } else {
                Flog.e(TAG, "context cannot be null, failed to getSharedPreferences");
            }
        }
        return sharedPreferences;
    }
}
