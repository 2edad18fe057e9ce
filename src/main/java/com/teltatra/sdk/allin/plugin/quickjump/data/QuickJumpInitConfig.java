/*
 * Holds the settings the quick-jump code starts with: fixed strings and listeners, set through
 * chained setters that each return the same instance, plus values read on demand. The server id,
 * role level, zone id, global config, app name and feedback flag are not stored. Each call asks
 * the dynamic-param listener using one of its fixed key strings, so the result is whatever the
 * listener returns at that moment. With no listener set, the string getters return an empty string
 * and the feedback flag is false.
 */
package com.teltatra.sdk.allin.plugin.quickjump.data;

import com.teltatra.sdk.allin.plugin.quickjump.internal.OnClickAppMarketListener;
import com.teltatra.sdk.allin.plugin.quickjump.internal.OnInnerJumpListener;

public class QuickJumpInitConfig {

    private String host;

    private String appId;

    private String channel;

    private OnClickAppMarketListener onClickAppMarketListener;

    private OnInnerJumpListener onInnerJumpListener;

    private IQuickJumpDynamicParamListener quickJumpDynamicParamListener;

    /**
     * Supplies runtime values by key. The constants are the only keys this class passes to
     * getParam, and the type of each returned value is up to the implementation.
     */
    public interface IQuickJumpDynamicParamListener {
        String FUNC_GET_SERVER_ID = "getServerId";
        String FUNC_GET_ROLE_LEVEL = "getRoleLevel";
        String FUNC_GET_ZONE_ID = "getZoneId";
        String FUNC_GET_GLOBAL_CONFIG = "getGlobalConfig";
        String FUNC_GET_APP_NAME = "getAppName";
        String FUNC_IS_FEED_BACK_ENABLE = "isFeedBackEnable";
        Object getParam(String key);
    }

    public String getHost() {
        return host;
    }

    public QuickJumpInitConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public QuickJumpInitConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public QuickJumpInitConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }


    public String getServerId() {
        if(getQuickJumpDynamicParamListener() != null) {
            // String.valueOf turns a null answer from the listener into the text "null", not an
            // empty string. So a listener with no value for this key gives "null", while a missing
            // listener gives "".
            return String.valueOf(getQuickJumpDynamicParamListener().getParam(IQuickJumpDynamicParamListener.FUNC_GET_SERVER_ID));
        }
        return "";
    }

    public String getRoleLevel() {
        if(getQuickJumpDynamicParamListener() != null) {
            return String.valueOf(getQuickJumpDynamicParamListener().getParam(IQuickJumpDynamicParamListener.FUNC_GET_ROLE_LEVEL));
        }
        return "";
    }

    public String getZoneId() {
        if(getQuickJumpDynamicParamListener() != null) {
            return String.valueOf(getQuickJumpDynamicParamListener().getParam(IQuickJumpDynamicParamListener.FUNC_GET_ZONE_ID));
        }
        return "";
    }

    public String getGlobalConfig() {
        if(getQuickJumpDynamicParamListener() != null) {
            return String.valueOf(getQuickJumpDynamicParamListener().getParam(IQuickJumpDynamicParamListener.FUNC_GET_GLOBAL_CONFIG));
        }
        return "";
    }

    public String getAppName() {
        if(getQuickJumpDynamicParamListener() != null) {
            return String.valueOf(getQuickJumpDynamicParamListener().getParam(IQuickJumpDynamicParamListener.FUNC_GET_APP_NAME));
        }
        return "";
    }

    public QuickJumpInitConfig setOnClickAppMarketListener(OnClickAppMarketListener listener) {
        this.onClickAppMarketListener = listener;
        return this;
    }

    public OnClickAppMarketListener getOnClickAppMarketListener() {
        return onClickAppMarketListener;
    }

    public OnInnerJumpListener getOnInnerJumpListener() {
        return onInnerJumpListener;
    }

    /**
     * JumpTypeDispatcher calls this listener directly for in-app jumps, so it must be set before
     * any in-app link is dispatched.
     */
    public QuickJumpInitConfig setOnInnerJumpListener(OnInnerJumpListener onInnerJumpListener) {
        this.onInnerJumpListener = onInnerJumpListener;
        return this;
    }

    public boolean isFeedBackEnable() {
        if(getQuickJumpDynamicParamListener() != null) {
            // Accepts either a Boolean or a String. A String is true only for "true" in any letter
            // case, so "yes" or "1" gives false; null or any other type also falls through to
            // false.
            Object o = getQuickJumpDynamicParamListener().getParam(IQuickJumpDynamicParamListener.FUNC_IS_FEED_BACK_ENABLE);
            if(o instanceof Boolean) {
                return (Boolean) o;
            } else if(o instanceof String){
                return Boolean.parseBoolean((String) o);
            }
        }
        return false;
    }

    public IQuickJumpDynamicParamListener getQuickJumpDynamicParamListener() {
        return quickJumpDynamicParamListener;
    }

    public QuickJumpInitConfig setQuickJumpDynamicParamListener(IQuickJumpDynamicParamListener quickJumpDynamicParamListener) {
        this.quickJumpDynamicParamListener = quickJumpDynamicParamListener;
        return this;
    }

}
