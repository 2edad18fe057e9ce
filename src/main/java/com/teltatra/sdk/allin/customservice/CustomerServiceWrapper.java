/*
 * Singleton core wrapper for the customer service module that hands plugin loading, init and
 * function calls to a WrapperInternal it owns. attachBaseContext must run first, since it loads
 * the plugin that init and callFunction act on. Until a plugin is loaded, init only logs an error
 * and callFunction returns null.
 */
package com.teltatra.sdk.allin.customservice;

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

public class CustomerServiceWrapper extends BaseCoreWrapper {
    private static final CustomerServiceWrapper sInstance = new CustomerServiceWrapper();
    private final WrapperInternal mInternal = new WrapperInternal();

    @NonNull
    public static CustomerServiceWrapper getInstance() {
        return sInstance;
    }

    private CustomerServiceWrapper() {
    }

    @Override
    public void attachBaseContext(@NonNull Application application, @NonNull Context context, @NonNull String config) {
        // Parent setup runs first, then plugin loading from the same config string.
        super.attachBaseContext(application, context, config);
        mInternal.attachBaseContext(application, context, config);
    }

    @Override
    public void init(@NonNull Map<String, String> data, OnWrapperListener listener) {
        mInternal.init(data, listener);
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // Returns null; the loaded plugins are reported through getImplList.
        return null;
    }

    @NonNull
    @Override
    public String getWrapperName() {
        // The name is this class's fully qualified name, unlike the fixed name DNSWrapper returns.
        return this.getClass().getName();
    }

    @Override
    @NonNull
    public String getWrapperVersion() {
        return "0.0.1";
    }

    @Override
    @Nullable
    public Object callFunction(@NonNull String funcName, @Nullable Map<String, Object> data) {
        Flog.d("CommonComp-Wrapper", "callFunction funcName:" + funcName);
        // The plugin method's result is passed back unchanged, or null when no plugin was loaded.
        return mInternal.callFunction(funcName, data);
    }


    @Override
    public List<WrapperLifecycleTemplate> getImplList() {
        // Hands out the internal list itself, so callers see every plugin loaded, in config order.
        return mInternal.getImplList();
    }
}
