/*
 * Holds the channel's app id, three host strings, a Properties bag and a dynamic-parameter
 * listener, which are filled through setters that each return the same instance so calls can be
 * chained. Getters never hand back null for the strings or the properties: an unset or empty id or
 * host reads as "", and unset properties read as a new empty Properties. The nested listener lets
 * callers pull values on demand by passing one of its string keys to getParams.
 */
package com.teltatra.sdk.allin.channel.google.configs;

import android.text.TextUtils;

import java.util.Properties;

public class GoogleConfig {
    private String appId;
    private String host;
    private String hostPassport;
    private String hostH5;
    private Properties configProperties;
    private IDynamicParameterListener iDynamicParameterListener;

    public GoogleConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public GoogleConfig setHost(String host) {

        this.host = host;
        return this;
    }

    public GoogleConfig setHostPassport(String hostPassport) {
        this.hostPassport = hostPassport;
        return this;
    }

    public GoogleConfig setHostH5(String hostH5) {
        this.hostH5 = hostH5;
        return this;
    }

    public GoogleConfig setConfigProperties(Properties configProperties) {
        this.configProperties = configProperties;
        return this;
    }

    public String getAppId() {
        // TextUtils.isEmpty covers both null and "", so either case reads back as ""; a set value
        // such as "abc" is returned unchanged.
        if (TextUtils.isEmpty(appId)) {
            return "";
        }
        return appId;
    }

    public String getHost() {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        return host;
    }

    public String getHostH5() {
        if (TextUtils.isEmpty(hostH5)) {
            return "";
        }
        return hostH5;
    }

    public String getHostPassport() {
        if (TextUtils.isEmpty(hostPassport)) {
            return "";
        }
        return hostPassport;
    }

    public Properties getConfigProperties() {
        // The fallback Properties is created fresh on each call and never stored, so entries put
        // into it are lost; only setConfigProperties keeps a bag.
        return configProperties == null ? new Properties() : configProperties;
    }

    public IDynamicParameterListener getDynamicParameterListener() {
        // Returns null until setDynamicParameterListener has been called with a listener.
        return iDynamicParameterListener;
    }

    public GoogleConfig setDynamicParameterListener(IDynamicParameterListener iDynamicParameterListener) {
        this.iDynamicParameterListener = iDynamicParameterListener;
        return this;
    }

    /**
     * The string constants are the names passed to getParams; the returned Object's type depends
     * on the name and on the implementation.
     */
    public interface IDynamicParameterListener {
        /**
         * 获取设备ID
         */
        String FUN_DEVICE_ID = "getDeviceID";

        /**
         * 获取登录traceId
         */
        String FUN_LOGIN_TRACE_ID = "getLoginTraceID";

        /**
         * 获取accept-language
         */
        String FUN_ACCEPT_LANGUAGE = "getAcceptLanguage";

        /**
         * 获取WebView默认cookie
         */
        String FUN_GET_WEB_VIEW_DEFAULT_COOKIE = "getWebViewDefaultCookie";

        /**
         * 获取options Json
         */
        String FUN_OPTION_JSON = "getOptions";

        String FUN_OPEN_CUSTOMER_SERVICE = "openCustomerService";

        String FUNC_SHOW_WELCOME_TOAST_EVENT_BUS = "showWelcomeToast";

        String FUN_CUSTOMER_SERVICE_SWITCH = "customerServiceSwitch";

        /**
         * 获取动态参数
         */
        Object getParams(String funkName);
    }
}
