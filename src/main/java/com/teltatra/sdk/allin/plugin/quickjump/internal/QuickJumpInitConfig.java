/*
 * Fluent settings for the quick-jump plugin, whose setters return this for chaining. Host, app id,
 * channel and the two click listeners are stored values. Server id, role level, global config, app
 * name and the feedback flag are instead read fresh on each call, by passing one of the listener's
 * FUNC_ names to getParam. Without that listener, these reads give an empty string or false.
 */
package com.teltatra.sdk.allin.plugin.quickjump.internal;

/**
 * @description: 跳转插件初始化配置
 **/
public class QuickJumpInitConfig {
    /**
     * Fixed values given at setup. requestSyncJumpConfig uses host as the request host and sends
     * the app id and channel as parameters.
     */
    private String host;
    private String appId;
    private String channel;

    private IQuickJumpDynamicParamListener quickJumpDynamicParamListener;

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
        if (getQuickJumpDynamicParamListener() != null) {
            Object param = getQuickJumpDynamicParamListener().getParam(IQuickJumpDynamicParamListener.FUNC_GET_SERVER_ID);
            // String.valueOf turns a null param into the text null, so only a missing listener
            // gives an empty string.
            return String.valueOf(param);
        }
        return "";
    }

    public String getRoleLevel() {
        if (getQuickJumpDynamicParamListener() != null) {
            Object param = getQuickJumpDynamicParamListener().getParam(IQuickJumpDynamicParamListener.FUNC_GET_ROLE_LEVEL);
            return String.valueOf(param);
        }
        return "";
    }

    /**
     * In order to obtain the global configuration parameters
     */
    public String getGlobalConfig() {
        if (getQuickJumpDynamicParamListener() != null) {
            Object param = getQuickJumpDynamicParamListener().getParam(IQuickJumpDynamicParamListener.FUNC_GET_GLOBAL_CONFIG);
            return String.valueOf(param);
        }
        return "";
    }

    public String getAppName() {
        if (getQuickJumpDynamicParamListener() != null) {
            Object param = getQuickJumpDynamicParamListener().getParam(IQuickJumpDynamicParamListener.FUNC_GET_APP_NAME);
            return String.valueOf(param);
        }
        return "";
    }


    /**
     * Only stored and handed out here; this class never calls it.
     */
    private OnClickAppMarketListener onClickAppMarketListener;

    public QuickJumpInitConfig setOnClickAppMarketListener(OnClickAppMarketListener listener) {
        this.onClickAppMarketListener = listener;
        return this;
    }

    public OnClickAppMarketListener getOnClickAppMarketListener() {
        return onClickAppMarketListener;
    }

    private OnInnerJumpListener onInnerJumpListener;

    public OnInnerJumpListener getOnInnerJumpListener() {
        return onInnerJumpListener;
    }

    public QuickJumpInitConfig setOnInnerJumpListener(OnInnerJumpListener onInnerJumpListener) {
        this.onInnerJumpListener = onInnerJumpListener;
        return this;
    }

    /**
     * Accepts a Boolean, or a string parsed without regard to case, so TRUE enables it. Any other
     * type, or a null param, means false.
     */
    public boolean isFeedBackEnable() {
        if (getQuickJumpDynamicParamListener() != null) {
            Object param = getQuickJumpDynamicParamListener().getParam(IQuickJumpDynamicParamListener.FUNC_IS_FEED_BACK_ENABLE);
            if (param instanceof Boolean) {
                return (Boolean) param;
            } else if (param instanceof String) {
                return Boolean.parseBoolean((String) param);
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

    /**
     * Callback asked for runtime values by name; each FUNC_ constant is the name passed for one
     * getter of the config.
     */
    public interface IQuickJumpDynamicParamListener {
        String FUNC_GET_SERVER_ID = "getServerId";
        String FUNC_GET_ROLE_LEVEL = "getRoleLevel";
        String FUNC_GET_GLOBAL_CONFIG = "getGlobalConfig";
        String FUNC_GET_APP_NAME = "getAppName";
        String FUNC_IS_FEED_BACK_ENABLE = "isFeedBackEnable";

        Object getParam(String methodName);
    }
}
