/*
 * Holds the gateway settings: app id, channel, app version, host and CDN host. Fields start as
 * empty strings. Setters return this, so a config can be built in one chain and then handed to
 * GatewayManager.init.
 */
package com.teltatra.sdk.allin.plugin.gateway;

/**
 * Description : sdk 网关配置
 */
public class GatewayConfig {

    /**
     * Fields are never null until a setter is given null, which is then stored as is.
     */
    private String mAppId = "";
    private String mChannel = "";
    private String mAppVersion = "";
    private String mHost = "";
    private String mCdnHost = "";

    public GatewayConfig() {
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * Returning this allows chaining, e.g. new
     * GatewayConfig().setAppId(a).setChannel(c).setHost(h).
     */
    public GatewayConfig setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    public String getChannel() {
        return mChannel;
    }

    public GatewayConfig setChannel(String channel) {
        mChannel = channel;
        return this;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public GatewayConfig setAppVersion(String appVersion) {
        mAppVersion = appVersion;
        return this;
    }

    public String getHost() {
        return mHost;
    }

    public GatewayConfig setHost(String host) {
        mHost = host;
        return this;
    }

    public String getCdnHost() {
        return mCdnHost;
    }

    public GatewayConfig setCdnHost(String cdnHost) {
        mCdnHost = cdnHost;
        return this;
    }
}
