/*
 * Holds the tracker's settings and the app and device attributes it needs, behind getters and
 * chainable setters. The three count and interval getters fall back to HiveConstant defaults when
 * the stored value is zero or negative, so an unset field still yields a usable batch size, cache
 * size and timer period. Values that can change after setup, such as the device or session id, are
 * not stored here: each dynamic getter asks the listener at call time and returns "" when no
 * listener is set. toJson serializes the stored fields with Gson.
 */
package com.teltatra.sdk.allin.plugin.hive.internal;

import com.google.gson.Gson;

public class HiveConfig {
    /**
     * Supplies the dynamic values; each dynamic getter queries it on every call instead of
     * caching, so a changed value shows up on the next call.
     */
    private IHiveDynamicParamListener dynamicParamListener;
    private boolean isOverseaEnv;
    /**
     * Zero or negative means unset for this and the next two fields; the matching getter then
     * substitutes the HiveConstant default.
     */
    private int maxCacheCount;
    private int reportCount;
    private long reportInterval;
    private int versionCode;
    /**
     * String fields start as empty strings rather than null, so getters return "" until a setter
     * runs; a setter given null stores null.
     */
    private String host = "";
    private String appId = "";
    private String channel = "";
    private String versionName = "";
    private String packageName = "";
    private String osVersion = "";
    private String deviceBrand = "";
    private String deviceModel = "";
    private String sdkVersion = "";
    private String distributionChannels = "";
    private String networkType = "";
    private String networkIsp = "";
    private String publishAppMarket = "";

    /**
     * The upload task reads this before each send and abandons the attempt when it is empty, which
     * is the state of a fresh config.
     */
    public String getHost() {
        return host;
    }

    public HiveConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * For example, with reportCount left at 0 or set to -5 this returns 50; with 20 it returns 20.
     * The upload task uses it as the row limit of each batch query.
     */
    public int getReportCount() {
        return reportCount <= 0 ? HiveConstant.LOG_REPORT_COUNT : reportCount;
    }

    /**
     * Default 30 when unset; the task compares its running insert counter against this to trigger
     * an early upload.
     */
    public int getMaxCacheCount() {
        return maxCacheCount <= 0 ? HiveConstant.LOG_MAX_CACHE_COUNT : maxCacheCount;
    }

    /**
     * Milliseconds between scheduled uploads, 30000 when unset; the int constant widens to long.
     */
    public long getReportInterval() {
        return reportInterval <= 0 ? HiveConstant.LOG_REPORT_INTERVAL : reportInterval;
    }

    public String getChannel() {
        return channel;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getDistributionChannels() {
        return distributionChannels;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getNetworkIsp() {
        return networkIsp;
    }

    public String getPublishAppMarket() {
        return publishAppMarket;
    }

    public IHiveDynamicParamListener getDynamicParamListener() {
        return dynamicParamListener;
    }

    /**
     * Each call asks the listener anew for the value named by FUN_DEVICE_ID and casts it to
     * String, so the listener must return a String or null for that name or the cast throws
     * ClassCastException. The dynamic getters below follow the same pattern with their own key.
     */
    public String getDeviceId() {
        if (getDynamicParamListener() != null) {
            return (String) getDynamicParamListener().getParam(IHiveDynamicParamListener.FUN_DEVICE_ID);
        }
        return "";
    }

    public String getGameId() {
        if (getDynamicParamListener() != null) {
            return (String) getDynamicParamListener().getParam(IHiveDynamicParamListener.FUN_GAME_ID);
        }
        return "";
    }

    public String getServerId() {
        if (getDynamicParamListener() != null) {
            return (String) getDynamicParamListener().getParam(IHiveDynamicParamListener.FUN_SERVER_ID);
        }
        return "";
    }

    public String getAcceptLanguage() {
        if (getDynamicParamListener() != null) {
            return (String) getDynamicParamListener().getParam(IHiveDynamicParamListener.FUN_ACCEPT_LANGUAGE);
        }
        return "";
    }

    public String getSessionId() {
        if (getDynamicParamListener() != null) {
            return (String) getDynamicParamListener().getParam(IHiveDynamicParamListener.FUN_SESSION_ID);
        }
        return "";
    }

    public String getGlobalId() {
        if (getDynamicParamListener() != null) {
            return (String) getDynamicParamListener().getParam(IHiveDynamicParamListener.FUN_GLOBAL_ID);
        }
        return "";
    }

    public String getDeviceUA() {
        if (getDynamicParamListener() != null) {
            return (String) getDynamicParamListener().getParam(IHiveDynamicParamListener.FUN_DEVICE_UA);
        }
        return "";
    }

    /**
     * Setters store the value as given without checks and return this so calls can be chained;
     * only the getters apply defaults.
     */
    public HiveConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public HiveConfig setReportCount(int reportCount) {
        this.reportCount = reportCount;
        return this;
    }

    public HiveConfig setMaxCacheCount(int maxCacheCount) {
        this.maxCacheCount = maxCacheCount;
        return this;
    }

    public HiveConfig setReportInterval(long reportInterval) {
        this.reportInterval = reportInterval;
        return this;
    }

    public HiveConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public HiveConfig setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public HiveConfig setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public HiveConfig setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public HiveConfig setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public HiveConfig setDeviceBrand(String brand) {
        this.deviceBrand = brand;
        return this;
    }

    public HiveConfig setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public HiveConfig setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public HiveConfig setDistributionChannels(String distributionChannels) {
        this.distributionChannels = distributionChannels;
        return this;
    }

    public HiveConfig setNetworkType(String networkType) {
        this.networkType = networkType;
        return this;
    }

    public HiveConfig setNetworkIsp(String networkIsp) {
        this.networkIsp = networkIsp;
        return this;
    }

    public HiveConfig setPublishAppMarket(String publishAppMarket) {
        this.publishAppMarket = publishAppMarket;
        return this;
    }

    public boolean isOverseaEnv() {
        return isOverseaEnv;
    }

    public HiveConfig setOverseaEnv(boolean overseaEnv) {
        isOverseaEnv = overseaEnv;
        return this;
    }

    public HiveConfig setDynamicParamListener(HiveConfig.IHiveDynamicParamListener dynamicParamListener) {
        this.dynamicParamListener = dynamicParamListener;
        return this;
    }

    /**
     * Gson reads fields directly, not getters, so unset counts appear as 0 rather than their
     * defaults, and no value from the listener appears because getDeviceId and its siblings are
     * never called.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Callback keyed by the FUN_ names below; the names arrive as plain strings, so an
     * implementation switches on them and should return a String for each.
     */
    public interface IHiveDynamicParamListener {

        String FUN_DEVICE_ID = "getDeviceId";
        String FUN_GAME_ID = "getGameId";
        String FUN_SERVER_ID = "getServerId";
        String FUN_ACCEPT_LANGUAGE = "getAcceptLanguage";
        String FUN_SESSION_ID = "getSessionId";
        String FUN_GLOBAL_ID = "getGlobalId";
        String FUN_DEVICE_UA = "getDeviceUA";

        Object getParam(String funName);
    }
}
