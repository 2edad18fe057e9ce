/*
 * Builder-style settings object for the pay SDK: each setter returns this so calls can be chained,
 * and GooglePaySDK.init hands the finished object to AllinApiProxy and ConstantHOST. String
 * getters turn null or empty fields into the empty string and a missing Properties into a new
 * empty one, so readers never see null from them. Values that change at runtime are not stored
 * here but fetched through the IDynamicParameterListener by key.
 */
package com.teltatra.sdk.allin.channel.google.pay;

import android.text.TextUtils;

import java.util.Properties;

public class GooglePayConfig {

    /**
     * 融合配置的appid
     */
    private String appId;

    private String channel;

    /**
     * 支付地址
     */
    private String hostPay;
    /**
     * allin.config参数集合
     */
    private Properties configProperties;
    /**
     * 和融合SDK交互时，融合SDK所需要的动态变化的参数
     */
    private IDynamicParameterListener iDynamicParameterListener;

    /**
     * Callback the host app supplies; getParams receives one of the key constants below and
     * returns an Object that AllinApiProxy stringifies, or, for the cookie key, expects to be a
     * HashMap.
     */
    public interface IDynamicParameterListener {
        String FUN_OPTION_JSON = "getOptions";
        String FUN_USER_GET_GAMEID = "getGameId";
        String FUN_USER_GET_GAMETOKEN = "getGameToken";
        String FUN_DEVICE_ID = "getDeviceID";

        /**
         * 用户自定义内容，用来统计支付的唯一id
         */
        String FUN_PAY_TRACE_ID = "getPayTraceID";

        /**
         * 获取默认web注入的cookie
         *
         * @return 返回默认注入的cookie键值对集合
         */
        String FUN_GET_WEB_VIEW_DEFAULT_COOKIE = "getWebViewDefaultCookie";

        /**
         * 获取语言种类
         *
         * @return 返回语言种类
         */
        String FUN_ACCEPT_LANGUAGE = "getAcceptLanguage";


        Object getParams(String paramsKey);
    }

    public GooglePayConfig setAppId(String appId) {
        this.appId = appId;

        return this;
    }

    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            return "";
        }
        return channel;
    }

    public GooglePayConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public GooglePayConfig setPayHost(String payHost) {
        this.hostPay = payHost;
        return this;
    }

    public GooglePayConfig setConfigProperties(Properties configProperties) {
        this.configProperties = configProperties;
        return this;
    }

    public String getAppId() {
        if (TextUtils.isEmpty(this.appId)) {
            return "";
        }
        return appId;
    }

    public String getHostPay() {
        if (TextUtils.isEmpty(this.hostPay)) {
            return "";
        }
        return hostPay;
    }

    public Properties getConfigProperties() {
        // A fresh Properties is made on each call when none was set, so changes to the returned
        // object are not kept.
        return configProperties == null ? new Properties() : configProperties;
    }

    public IDynamicParameterListener getDynamicParameterListener() {
        return iDynamicParameterListener;
    }

    public GooglePayConfig setDynamicParameterListener(IDynamicParameterListener dynamicParameterListener) {
        this.iDynamicParameterListener = dynamicParameterListener;
        return this;
    }
}
