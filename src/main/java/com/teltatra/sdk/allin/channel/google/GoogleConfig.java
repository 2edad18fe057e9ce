/*
 * Builder-style holder for the host configuration that AllinApiProxy reads: app ID, three hosts,
 * static switch Properties and the dynamic parameter listener. Each setter returns this so calls
 * can be chained. The string getters turn null or empty into "", and a null Properties becomes a
 * fresh empty one, so only the listener needs a null check.
 */
package com.teltatra.sdk.allin.channel.google;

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
        return TextUtils.isEmpty(appId) ? "" : appId;
    }

    public String getHost() {
        return TextUtils.isEmpty(host) ? "" : host;
    }

    public String getHostH5() {
        return TextUtils.isEmpty(hostH5) ? "" : hostH5;
    }

    public String getHostPassport() {
        return TextUtils.isEmpty(hostPassport) ? "" : hostPassport;
    }

    public Properties getConfigProperties() {
        // A new empty Properties is created on each call while none is set, so entries added to
        // the returned object are not kept.
        return configProperties == null ? new Properties() : configProperties;
    }

    public IDynamicParameterListener getDynamicParameterListener() {
        // Unlike the other getters this may return null, and the callers in AllinApiProxy check
        // for it.
        return iDynamicParameterListener;
    }

    /**
     * The listener is the single channel for runtime values. Callers pass one of the FUN_ names
     * and cast or convert the Object reply themselves; FUN_OPEN_CUSTOMER_SERVICE is used as an
     * action whose reply is ignored.
     */
    public GoogleConfig setDynamicParameterListener(IDynamicParameterListener iDynamicParameterListener) {
        this.iDynamicParameterListener = iDynamicParameterListener;
        return this;
    }


    /**
     * SDK 动态参数监听器
     */
    public interface IDynamicParameterListener {
        /** 获取云控的字符串 */
        String FUN_OPTION_JSON = "getOptions";
        /** 获取设备ID */
        String FUN_DEVICE_ID = "getDeviceID";
        /** 获取LoginTraceId */
        String FUN_LOGIN_TRACE_ID = "getLoginTraceID";
        /** webView需要的默认cookie */
        String FUN_GET_WEB_VIEW_DEFAULT_COOKIE = "getWebViewDefaultCookie";
        /** 语言 */
        String FUN_ACCEPT_LANGUAGE = "getAcceptLanguage";
        /** 客服开关 */
        String FUN_CUSTOMER_SERVICE_SWITCH = "customerServiceSwitch";
        /** 打开客服系统 */
        String FUN_OPEN_CUSTOMER_SERVICE = "openCustomerService";
        /**
         * SDK动态参数获取
         * @param funName 要获取的参数名
         */
        Object getParams(String funName);
    }

}
