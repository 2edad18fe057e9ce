/*
 * Holds process-wide static state for the customer service plugin: an Android Context and a
 * CustomerInitConfig, both set through the static setters. The id, token, language and user id
 * getters each ask the config's IDynamicParamListener for a value by its key constant and cast it
 * to String, so the host app supplies these values at call time. Every accessor falls back to an
 * empty string or an empty map while the config or listener is unset, so setInitConfig must run
 * before any of them returns real data.
 */
package com.teltatra.sdk.allin.plugin.customerservice;

import android.content.Context;

import java.util.HashMap;

/**
 * CustomerApi代理使用
 */
public class CustomerApiProxy {
    private static Context sContext;
    private static CustomerInitConfig sInitConfig;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static CustomerInitConfig getInitConfig(){
        return sInitConfig;
    }

    public static void setInitConfig(CustomerInitConfig config){
        sInitConfig = config;
    }

    public static String getGameId(){
        if (sInitConfig != null && sInitConfig.getDynamicParamListener() != null){
            // A null from the listener passes through the cast and is returned as null; only a
            // missing config or listener yields the empty string.
            return (String) sInitConfig.getDynamicParamListener().getParam(CustomerInitConfig.IDynamicParamListener.FUNC_GAME_ID);
        } else {
            return "";
        }
    }

    public static String getGameToken(){
        if (sInitConfig != null && sInitConfig.getDynamicParamListener() != null){
            return (String) sInitConfig.getDynamicParamListener().getParam(CustomerInitConfig.IDynamicParamListener.FUNC_GAME_TOKEN);
        } else {
            return "";
        }
    }

    public static String getAppId(){
        if (sInitConfig != null && sInitConfig.getDynamicParamListener() != null){
            return (String) sInitConfig.getDynamicParamListener().getParam(CustomerInitConfig.IDynamicParamListener.FUNC_APP_ID);
        } else {
            return "";
        }
    }

    public static String getLanguage(){
        if (sInitConfig != null && sInitConfig.getDynamicParamListener() != null){
            return (String) sInitConfig.getDynamicParamListener().getParam(CustomerInitConfig.IDynamicParamListener.FUNC_LANGUAGE);
        } else {
            return "";
        }
    }

    public static String getUserId() {
        if (sInitConfig != null && sInitConfig.getDynamicParamListener() != null) {
            return (String) sInitConfig.getDynamicParamListener().getParam(CustomerInitConfig.IDynamicParamListener.FUNC_USER_ID);
        } else {
            return "";
        }
    }

    public static String getHost(){
        // Host comes straight from the config, so unlike the other getters it works without a
        // listener.
        if (sInitConfig != null){
            return sInitConfig.getHost();
        } else {
            return "";
        }
    }

    public static HashMap<String,String> getDefaultWebCookies(){
        if (sInitConfig != null && sInitConfig.getDynamicParamListener() != null){
            Object param = sInitConfig.getDynamicParamListener().getParam(CustomerInitConfig.IDynamicParamListener.FUNC_GET_WEB_VIEW_DEFAULT_COOKIE);
            // Any other value, including null, falls through to a fresh empty map; the unchecked
            // cast does not verify that entries are strings.
            if (param instanceof HashMap<?,?>){
                return (HashMap<String, String>) param;
            }
        }
        return new HashMap<>();
    }

    public static void openFeedback() {
        if (sInitConfig != null && sInitConfig.getDynamicParamListener() != null){
            // The key works as a command here: the listener is asked to open feedback and its
            // return value is ignored.
            sInitConfig.getDynamicParamListener().getParam(CustomerInitConfig.IDynamicParamListener.FUNC_OPEN_FEED_BACK);
        }
    }
}
