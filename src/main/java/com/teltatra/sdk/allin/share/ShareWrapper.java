/*
 * Singleton entry point for the share module, exposed as a BaseCoreWrapper with a fixed name and
 * version. Each lifecycle call is forwarded to a single ShareWrapperInternal, which holds the
 * loaded plugins. attachBaseContext must run before init, because init only initialises a plugin
 * that attachBaseContext has already loaded.
 */
package com.teltatra.sdk.allin.share;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.List;
import java.util.Map;

/**
 * Singleton <p/>
 */
public class ShareWrapper extends BaseCoreWrapper {

    private static final ShareWrapper sInstance = new ShareWrapper();

    private final ShareWrapperInternal mInternal = new ShareWrapperInternal();

    public static ShareWrapper getInstance() {
        return sInstance;
    }

    private ShareWrapper() {
    }

    @Override
    public String getWrapperVersion() {
        return "3.3.1";
    }

    @Override
    public String getWrapperName() {
        return "wrapper-share";
    }

    @Override
    public void attachBaseContext(Application application, Context baseContext, String configJson) {
        // Calls the base implementation before the internal helper loads plugins from configJson.
        super.attachBaseContext(application, baseContext, configJson);
        mInternal.attachBaseContext(application, baseContext, configJson);
    }


    @Override
    public void init(Map<String, String> configMap, OnWrapperListener listener) {
        mInternal.init(configMap, listener);
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> args) {
        Flog.d(ShareWrapperInternal.TAG, "callFunction funcName:" + funcName);
        // "share" goes to the typed share method and returns null; any other name is invoked
        // reflectively on the current plugin and its result is returned.
        if ("share".equals(funcName)) {
            mInternal.share(args);
        } else {
            return mInternal.callFunction(funcName, args);
        }
        return null;
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // Returns null; the plugin templates are exposed through getImplList instead.
        return null;
    }

    @Override
    public List<WrapperLifecycleTemplate> getImplList() {
        return mInternal.getImplList();
    }

}
