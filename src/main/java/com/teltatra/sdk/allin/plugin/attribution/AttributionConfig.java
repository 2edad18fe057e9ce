/*
 * Holds the settings for the ad activation request: host, app id, test id, a listener asked for
 * dynamic values such as the user agent, and a completion listener. The string getters turn null
 * into "". The setters return this for chaining, except setDynamicParamListener, which returns
 * nothing.
 */
package com.teltatra.sdk.allin.plugin.attribution;

public class AttributionConfig {
    private String host;
    private String appId;
    private String testId;
    private IAttributionDynamicParamListener paramListener;
    private OnAdActiveListener activeListener;

    public String getHost() {
        return host == null ? "" : host;
    }

    public AttributionConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public String getAppId() {
        return appId == null ? "" : appId;
    }

    public AttributionConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getTestId() {
        return testId == null ? "" : testId;
    }

    public AttributionConfig setTestId(String testId) {
        this.testId = testId;
        return this;
    }

    public IAttributionDynamicParamListener getDynamicParamListener() {
        return paramListener;
    }

    public void setDynamicParamListener(IAttributionDynamicParamListener paramListener) {
        this.paramListener = paramListener;
    }

    public OnAdActiveListener getOnAdActiveListener() {
        return activeListener;
    }

    public AttributionConfig setOnAdActiveListener(OnAdActiveListener activeListener) {
        this.activeListener = activeListener;
        return this;
    }

    /**
     * Asked for named values at request time; FUN_USER_AGENT is the only name defined here.
     */
    public interface IAttributionDynamicParamListener {
        String FUN_USER_AGENT = "getUserAgent";
        Object getParam(String funName);
    }

    @Override
    public String toString() {
        // Only host and testId are printed, and a null field prints as "null".
        return "AttributionConfig{" +
                "host='" + host + '\'' +
                ", testId='" + testId + '\'' +
                '}';
    }

    /**
     * Returns "" when no listener is set. A listener result of null passes through as null, and a
     * non-String result throws ClassCastException at the cast.
     */
    public String getUserAgent() {
        String userAgent = "";
        if(getDynamicParamListener() != null){
            userAgent = (String) getDynamicParamListener().getParam(AttributionConfig.IAttributionDynamicParamListener.FUN_USER_AGENT);
        }
        return userAgent;
    }
}
