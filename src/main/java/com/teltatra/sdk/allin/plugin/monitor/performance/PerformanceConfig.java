/*
 * Holds plugin settings in two forms: fixed strings set through chained setters, and values
 * fetched on every read from a caller-supplied DynamicParamsListener by a key string. Each dynamic
 * getter passes its own FUNC_ constant to getParam and casts the result. When no listener is set,
 * the dynamic getters fall back to an empty string, false, -1 or an empty set. The static getters
 * turn null into "", so readers never get null from them.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance;

import java.util.HashSet;
import java.util.Set;

public class PerformanceConfig {
    /**
     * Left null until set; the matching getter returns "" in that case.
     */
    private String host, appId, channel, sdkVersion, versionName;
    /**
     * Optional; while null, every dynamic getter returns its fallback instead of calling out.
     */
    private DynamicParamsListener dynamicParamsListener;

    public String getHost() {
        return host == null ? "" : host;
    }

    public PerformanceConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public String getAppId() {
        return appId == null ? "" : appId;
    }

    public PerformanceConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getChannel() {
        return channel == null ? "" : channel;
    }

    public PerformanceConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getSdkVersion() {
        return sdkVersion == null ? "" : sdkVersion;
    }

    public PerformanceConfig setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public String getVersionName() {
        return versionName == null ? "" : versionName;
    }

    public PerformanceConfig setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public void setDynamicParamsListener(PerformanceConfig.DynamicParamsListener listener) {
        this.dynamicParamsListener = listener;
    }

    public PerformanceConfig.DynamicParamsListener getDynamicParamsListener() {
        return this.dynamicParamsListener;
    }

    /**
     * 使用动态设备Id数据
     */
    public String getDeviceId() {
        // The listener is asked afresh on every call, so a changed id shows up without rebuilding
        // the config; a null from getParam comes back as null, not "".
        if (this.getDynamicParamsListener() != null) {
            return (String) this.getDynamicParamsListener().getParam(PerformanceConfig.DynamicParamsListener.FUNC_DEVICE_ID);
        }
        return "";
    }

    /**
     * 使用动态用户Id数据
     */
    public String getSdkUserId() {
        if (this.getDynamicParamsListener() != null) {
            return (String) this.getDynamicParamsListener().getParam(PerformanceConfig.DynamicParamsListener.FUNC_SDK_USER_ID);
        }
        return "";
    }

    /**
     * 使用动态设备gid字段
     */
    public String getGlobalId() {
        if (this.getDynamicParamsListener() != null) {
            return (String) this.getDynamicParamsListener().getParam(PerformanceConfig.DynamicParamsListener.FUNC_GLOBAL_ID);
        }
        return "";
    }

    /**
     * Returns a boxed Boolean: false with no listener, otherwise whatever the listener gives for
     * FUNC_IS_PRIVACY_AGREE, cast to Boolean.
     */
    public Boolean isPrivacyAgree() {
        if (this.getDynamicParamsListener() != null) {
            return (Boolean) this.getDynamicParamsListener().getParam(PerformanceConfig.DynamicParamsListener.FUNC_IS_PRIVACY_AGREE);
        }
        return false;
    }

    /**
     * 使用动态获取网络状态
     */
    public String getNetworkType() {
        if (this.getDynamicParamsListener() != null) {
            return (String) this.getDynamicParamsListener().getParam(PerformanceConfig.DynamicParamsListener.FUNC_NETWORK_TYPE);
        }
        return "";
    }

    /**
     * 使用动态获取LocalDNS
     */
    public String getLocalDNS() {
        if (this.getDynamicParamsListener() != null) {
            return (String) this.getDynamicParamsListener().getParam(PerformanceConfig.DynamicParamsListener.FUNC_LOCAL_DNS);
        }
        return "";
    }

    /**
     * ping iterval time
     */
    public long getPingIntervalMillis() {
        // -1 marks that no listener is set; with a listener, the returned Long is unboxed.
        if (this.getDynamicParamsListener() != null) {
            return (Long) this.getDynamicParamsListener().getParam(PerformanceConfig.DynamicParamsListener.FUNC_PING_INTERVAL);
        }
        return -1;
    }

    /**
     * SDK 的 ping host set
     */
    public Set<String> getSdkHostSet() {
        // Any exception from the listener is printed and swallowed, and an empty HashSet is
        // returned, as with a missing listener; the cast does not check the element type.
        try {
            if (this.getDynamicParamsListener() != null) {
                return (Set<String>) this.getDynamicParamsListener().getParam(PerformanceConfig.DynamicParamsListener.FUNC_SDK_HOST_SET);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashSet<>();
    }

    /**
     * Single-method callback; each FUNC_ key names one dynamic getter above, and getParam must
     * return the type that getter casts to (String, Boolean, Long or Set).
     */
    public interface DynamicParamsListener {
        String FUNC_DEVICE_ID = "getDeviceId";
        String FUNC_SDK_USER_ID = "getSdkUserId";
        String FUNC_GLOBAL_ID = "getGlobalId";
        String FUNC_IS_PRIVACY_AGREE = "isPrivacyAgree";
        String FUNC_NETWORK_TYPE = "getNetworkType";
        String FUNC_LOCAL_DNS = "getLocalDNS";
        String FUNC_PING_INTERVAL = "getPingIntervalMillis";
        String FUNC_SDK_HOST_SET = "getSdkHostSet";


        Object getParam(String funcName);
    }
}
