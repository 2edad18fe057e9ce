/*
 * Keeps the process-wide Context and GooglePayConfig as static state that GooglePaySDK.init sets,
 * and turns them into plain values for the rest of the pay code. Fixed values such as the channel,
 * app id and config properties come straight from the config. Values that change per call, such as
 * game id, token, device id, trace id, cookies and language, are pulled on demand from the
 * config's IDynamicParameterListener. Every getter tolerates a missing config or listener by
 * returning an empty string, an empty map or null, so callers get no exception before init but
 * also no real data.
 */
package com.teltatra.sdk.allin.channel.google.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONObject;

public class AllinApiProxy {

    /**
     * Static, so one Context is shared by all callers; it stays null until setContext runs.
     */
    private static Context mContext = null;
    public static GooglePayConfig mGooglePayConfig = null;

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context mContext) {
        AllinApiProxy.mContext = mContext;
    }

    public static void setGooglePayConfig(GooglePayConfig allinGoogleConfig) {
        AllinApiProxy.mGooglePayConfig = allinGoogleConfig;
    }

    public static String getChannel() {
        // Gives the empty string rather than null when no config is set, so GooglePay.init, which
        // compares this with "thirdchannel", falls back to the billing class.
        return mGooglePayConfig != null ? mGooglePayConfig.getChannel() : "";
    }

    /**
     * 获取融合配置文件
     *
     * @return 配置参数集合，未设置配置时返回 null
     */
    public static Properties getAllinProperties() {
        // Null here only when no config is set; a config without properties yields an empty
        // Properties instead.
        return mGooglePayConfig != null ? mGooglePayConfig.getConfigProperties() : null;
    }

    private static GooglePayConfig.IDynamicParameterListener getIDynamicParameterListener() {
        // Returns null when either the config or its listener is missing, which the getters below
        // treat as "no value".
        return mGooglePayConfig != null && mGooglePayConfig.getDynamicParameterListener() != null ? mGooglePayConfig.getDynamicParameterListener() : null;
    }

    /**
     * 获取融合配置下的动态配置参数
     *
     * @return 返回融合Option
     */
    private static JSONObject getAllinOptionJSON() {
        try {
            if (mGooglePayConfig != null && mGooglePayConfig.getDynamicParameterListener() != null) {
                String optionStr = (String) mGooglePayConfig.getDynamicParameterListener().getParams(GooglePayConfig.IDynamicParameterListener.FUN_OPTION_JSON);
                if (!TextUtils.isEmpty(optionStr)) {
                   return new JSONObject(optionStr);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * 获取融合设置的appid
     *
     * @return appid
     */
    public static String getAppID() {
        return mGooglePayConfig != null ? mGooglePayConfig.getAppId() : "";
    }

    public static String getDeviceId() {
        if (getIDynamicParameterListener() != null) {
            // The listener's Object result is stringified, so an Integer 42 becomes "42"; a null
            // result becomes the empty string.
            Object object = getIDynamicParameterListener().getParams(GooglePayConfig.IDynamicParameterListener.FUN_DEVICE_ID);
            return object != null ? object.toString() : "";
        }
        return "";
    }

    /**
     * 获取游戏 id
     *
     * @return gameId
     */
    public static String getGameId() {
        if (getIDynamicParameterListener() != null) {
            Object object = getIDynamicParameterListener().getParams(GooglePayConfig.IDynamicParameterListener.FUN_USER_GET_GAMEID);
            return object != null ? object.toString() : "";
        }
        return "";
    }

    public static String getGameToken() {
        if (getIDynamicParameterListener() != null) {
            Object object = getIDynamicParameterListener().getParams(GooglePayConfig.IDynamicParameterListener.FUN_USER_GET_GAMETOKEN);
            return object != null ? object.toString() : "";
        }
        return "";
    }

    public static String getPayTraceID() {
        if (getIDynamicParameterListener() != null) {
            Object object = getIDynamicParameterListener().getParams(GooglePayConfig.IDynamicParameterListener.FUN_PAY_TRACE_ID);
            return object != null ? object.toString() : "";
        }
        return "";
    }

    public static HashMap<String, String> getDefaultWebCookies() {
        if (getIDynamicParameterListener() != null) {
            Object object = getIDynamicParameterListener().getParams(GooglePayConfig.IDynamicParameterListener.FUN_GET_WEB_VIEW_DEFAULT_COOKIE);
            // Only a HashMap result is returned as is; any other type, or null, falls through to a
            // new empty map.
            if (object instanceof HashMap) {
                return (HashMap<String, String>) object;
            }
        }
        return new HashMap<>();
    }

    public static String getAcceptLanguage() {
        if (getIDynamicParameterListener() != null) {
            Object object = getIDynamicParameterListener().getParams(GooglePayConfig.IDynamicParameterListener.FUN_ACCEPT_LANGUAGE);
            return object != null ? object.toString() : "";
        }
        return "";
    }

    public static boolean isChineseMainlandLanguage() {
        // Matches only language "zh" with a country containing "CN" after upper-casing, so zh_CN
        // gives true while zh_TW and en_CN give false.
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry().toUpperCase();
        return language.equals("zh") && country.contains("CN");
    }
}
