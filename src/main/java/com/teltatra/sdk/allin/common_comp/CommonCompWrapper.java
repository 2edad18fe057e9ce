/*
 * Single entry point of the common component module, which hands each lifecycle step and function
 * call to one WrapperInternal instance. attachBaseContext has to run before init and callFunction,
 * because it is the step that builds the component list those calls iterate over.
 */
package com.teltatra.sdk.allin.common_comp;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.List;
import java.util.Map;

/**
 * 通用组件的入口文件
 */
public class CommonCompWrapper extends BaseCoreWrapper {

    private static final CommonCompWrapper sInstance = new CommonCompWrapper();
    private final WrapperInternal mInternal = new WrapperInternal();
    public static CommonCompWrapper getInstance() {
        return sInstance;
    }

    private CommonCompWrapper() {
    }


    @Override
    public void attachBaseContext(Application app, Context context,String config) {
        // The base class handling runs first, then the components listed in config are loaded.
        super.attachBaseContext(app, context,config);
        mInternal.attachBaseContext(app, context,config);
    }

    @Override
    public void init(Map<String, String> config, OnWrapperListener listener) {
        mInternal.init(config, listener);
    }

    @Override
    public String getWrapperName() {
        return this.getClass().getName();
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // Returns null; the loaded components are reached through getImplList instead.
        return null;
    }

    @Override
    public List<WrapperLifecycleTemplate> getImplList() {
        return mInternal.getImplList();
    }

    @Override
    public Object callFunction(String name, Map<String, Object> param) {
        Flog.d("CommonComp-Wrapper", "callFunction funcName:" + name);
        // The name is matched against the methods declared by the loaded components, and the call
        // returns whatever that method returns.
        return mInternal.callFunction(name,param);
    }

    @Override
    public String getWrapperVersion() {
        return "0.0.1";
    }

}
