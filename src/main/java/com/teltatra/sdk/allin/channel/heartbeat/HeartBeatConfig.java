/*
 * Holds the host and app id sent with each heartbeat request. Both default to empty strings, and
 * the setters return this so calls can be chained.
 */
package com.teltatra.sdk.allin.channel.heartbeat;

public class HeartBeatConfig {

    private String host = "";
    private String appId = "";

    public String getHost() {
        return host;
    }

    public HeartBeatConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public HeartBeatConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }
}
