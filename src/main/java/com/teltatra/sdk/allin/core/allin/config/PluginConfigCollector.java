/*
 * Merges configuration maps supplied by plugins into one map, through a single shared instance.
 * Plugins register IConfigProvider objects with addConfigProvider. getCombinedConfigs asks each
 * provider in registration order and copies its entries into a new HashMap, so for a duplicate key
 * the later provider wins. getHttpConfigCollector hands out the separate HTTP provider registry.
 */
package com.teltatra.sdk.allin.core.allin.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用来管理 AllinSDK 插件提供的配置项
 */
public class PluginConfigCollector {

    /**
     * 插件提供的配置项
     */
    private List<IConfigProvider> mConfigProviderList = new CopyOnWriteArrayList<>();

    private PluginConfigCollector() {
    }

    public static PluginConfigCollector getInstance() {
        return PluginConfigCollector.Holder.INS;
    }

    public void addConfigProvider(IConfigProvider configProvider) {
        if (mConfigProviderList == null) {
            mConfigProviderList = new CopyOnWriteArrayList<>();
        }
        mConfigProviderList.add(configProvider);
    }

    public Map<String, Object> getCombinedConfigs() {
        Map<String, Object> combinedConfigs = new HashMap<>();
        if (mConfigProviderList != null && !mConfigProviderList.isEmpty()) {
            for (IConfigProvider configProvider : mConfigProviderList) {
                // Example: A gives {x:1} and B gives {x:2, y:3}; the result is {x:2, y:3}. A
                // provider that returns null adds nothing.
                Map<String, Object> configProviderData = configProvider.provideData();
                if (configProviderData != null) {
                    combinedConfigs.putAll(configProviderData);
                }
            }
        }
        return combinedConfigs;
    }

    public static HttpConfigCollector getHttpConfigCollector() {
        return HttpConfigCollector.Ins();
    }

    private static class Holder {
        private static final PluginConfigCollector INS = new PluginConfigCollector();
    }
}
