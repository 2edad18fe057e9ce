/*
 * Exposes the push module to the core SDK through one shared instance that hands every call to a
 * single PushWrapperInternal. Application lifecycle calls first run the base-class handling and
 * then go to the internal object, which loads the push plugins and fans calls out to them.
 * Function calls are routed by name: two notification functions are handled here, and any other
 * name is passed to all loaded plugins.
 */
package com.teltatra.sdk.allin.push;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.List;
import java.util.Map;

/**
 * push wrapper 入口
 */
public class PushWrapper extends BaseCoreWrapper {
    public static final String TAG = PushWrapperInternal.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same internal plugin list.
     */
    private static final PushWrapper sInstance = new PushWrapper();

    private final PushWrapperInternal mInternal;

    public static PushWrapper getInstance() {
        return sInstance;
    }

    private PushWrapper() {
        mInternal = new PushWrapperInternal();
    }

    @Override
    public void attachBaseContext(Application base, Context context, String params) {
        super.attachBaseContext(base, context, params);
        // The internal object is called after the superclass, and this is where plugins are
        // loaded; later calls reach only the plugins loaded here.
        mInternal.attachBaseContext(base, context, params);
    }

    @Override
    public void appOnCreate(Context appContext) {
        super.appOnCreate(appContext);
        mInternal.onAppCreate(appContext);
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // The internal object itself is returned as the lifecycle template, so activity lifecycle
        // events reach every loaded plugin through its loops.
        return mInternal;
    }

    @Override
    public void init(Map<String, String> params, OnWrapperListener onCallback) {
        mInternal.init(params, onCallback);
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        Flog.d(TAG, "callFunction funcName:" + funcName);
        if ("areNotificationsEnabled".equals(funcName)) {
            mInternal.areNotificationsEnabled(params);
        } else if ("requestNotificationPermission".equals(funcName)) {
            mInternal.requestNotificationPermission(params);
        } else {
            mInternal.callFunction(funcName, params);
        }
        // Returns null for every name; the two notification functions send their results back
        // through BaseWrapperManager.wrapperCallback instead.
        return null;
    }

    @Override
    public List<WrapperLifecycleTemplate> getImplList() {
        return mInternal.getImplList();
    }

    @Override
    public String getWrapperName() {
        return "wrapper-push";
    }

    @Override
    public String getWrapperVersion() {
        return "3.3.2";
    }
}
