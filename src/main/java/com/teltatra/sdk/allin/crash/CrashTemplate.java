/*
 * Abstract base every crash plugin extends: subclasses supply the configuration hook, name,
 * version and custom-exception logging, while the default appOnCreate and init only write a
 * verbose log line naming the plugin.
 */
package com.teltatra.sdk.allin.crash;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

/**
 * 包裹模版类
 * 需继承崩溃模块
 */
public abstract class CrashTemplate extends WrapperLifecycleTemplate {

    /**
     * wrapper的配置信息
     */
    public abstract void attachBaseContext(Context application, String pluginCfg);


    /**
     * SDK内部调用
     */
    public void appOnCreate(Context application) {
        // Calls the subclass getName and getVersion, so both must already work when the SDK runs
        // this step.
        Flog.v("CrashTemplate", "appOnCreate Crash name:[" + getName() + "], version:[" + getVersion() + "]");
    }

    /**
     * SDK内部调用
     */
    public void init() {
        Flog.v("CrashTemplate", "init Crash name:[" + getName() + "], version:[" + getVersion() + "]");
    }

    /**
     * 获取版本名称
     */
    public abstract String getVersion();

    /**
     * 获取SDK的名称
     */
    public abstract String getName();

    /**
     * 记录自定义异常
     */
    public abstract void logCustomException(Map<String, Object> map);

}
