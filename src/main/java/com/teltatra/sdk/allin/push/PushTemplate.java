package com.teltatra.sdk.allin.push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

/**
 * Push功能，客户端模板类
 */
public abstract class PushTemplate extends WrapperLifecycleTemplate {

    /**
     * Falls back to this class's simple name when the plugin reports a null or empty name, so log
     * lines always carry a non-empty tag.
     */
    protected String getTag() {
        final String name = getPluginName();
        return TextUtils.isEmpty(name) ? PushTemplate.class.getSimpleName() : name;
    }

    /**
     * 获取插件库的名称
     *
     * @return 插件库的名称
     */
    public abstract String getPluginName();

    /**
     * 获取插件库的版本
     *
     * @return 插件库的版本
     */
    public abstract String getPluginVersion();

    /**
     * Application创建时回调
     *
     * @param context 上下文
     */
    public void onAppCreate(Context context) {
    }

    /**
     * 初始化插件
     *
     * @param params 初始化参数
     */
    public void init(Map<String, String> params) {
        // This only logs the plugin name and version; an override that skips super loses this log
        // line.
        Flog.v(getTag(), "init Push Plugin, name:[" + getPluginName()
                + "], version:[" + getPluginVersion() + "]");
    }

    /**
     * attachBaseContext 回调
     *
     * @param app     Application
     * @param context 上下文
     * @param params  插件配置content
     */
    public void attachBaseContext(Application app, Context context, String params) {
    }
}
