/*
 * Singleton core wrapper for the DNS module, owning a DNSWrapperInternal that loads the plugin in
 * attachBaseContext and serves init and calls. callFunction sends "resolveDomains" to a typed
 * path, which reports code -1003 by callback when no plugin is loaded. Any other name goes to a
 * reflective call whose result is dropped.
 */
package com.teltatra.sdk.allin.dns;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.List;
import java.util.Map;

public class DNSWrapper extends BaseCoreWrapper {
    private static final DNSWrapper sInstance = new DNSWrapper();
    private final DNSWrapperInternal mInternal = new DNSWrapperInternal();

    @NonNull
    public static DNSWrapper getInstance() {
        return sInstance;
    }

    private DNSWrapper() {
    }

    @Override
    public void attachBaseContext(@NonNull Application application, @NonNull Context context, @NonNull String config) {
        super.attachBaseContext(application, context, config);
        // Parent setup runs before plugin loading.
        mInternal.attachBaseContext(application, context, config);
    }

    @Override
    public void init(@NonNull Map<String, String> data, OnWrapperListener listener) {
        mInternal.init(data, listener);
    }

    @NonNull
    @Override
    public String getWrapperName() {
        return "wrapper-dns";
    }

    @Override
    @NonNull
    public String getWrapperVersion() {
        return "3.3.1";
    }

    @Override
    @Nullable
    public Object callFunction(@NonNull String funcName, @Nullable Map<String, Object> data) {
        // Every call is logged at error level, under the internal class's tag.
        Flog.e("DNSWrapperInternal", "callFunction funcName:" + funcName);
        // Only resolveDomains gets the typed path with a not-found callback; every other name is
        // dispatched reflectively.
        if ("resolveDomains".equals(funcName)) {
            mInternal.resolveDomains(data);
        } else {
            mInternal.callFunction(funcName, data);
        }
        // Always returns null, whichever branch ran.
        return null;
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return null;
    }

    @Override
    public List<WrapperLifecycleTemplate> getImplList() {
        return mInternal.getImplList();
    }
}
