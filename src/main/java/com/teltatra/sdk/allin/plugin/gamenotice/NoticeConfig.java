/*
 * Notice settings: app id, host and app version are fixed through chained setters, while server
 * id, web URL, cache switch and the two screen URLs are fetched from the IDynamicParameterListener
 * each time their getter runs. Each dynamic getter falls back to an empty string, or false for the
 * cache switch, when no listener is set or it returns null, so these values can change between
 * calls without rebuilding the config.
 */
package com.teltatra.sdk.allin.plugin.gamenotice;

public class NoticeConfig {

    private String appId;//游戏分配的appId
    private String host;//公告域名
    private String appVersion;
    private IDynamicParameterListener iDynamicParameterListener;

    public NoticeConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public NoticeConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public NoticeConfig setIDynamicParameterListener(IDynamicParameterListener listener) {
        this.iDynamicParameterListener = listener;
        return this;
    }

    public NoticeConfig setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getHost() {
        return host;
    }



    public String getNoticeWebUrl() {
        if (iDynamicParameterListener != null) {
            Object domain = iDynamicParameterListener.getParams(IDynamicParameterListener.FUN_NOTICE_WEB_URL);
            if (domain != null) {
                return (String) domain;
            }
        }
        return "";
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getServerId() {
        if (this.iDynamicParameterListener != null) {
            // NoticeModel reads this on every request and sends it along with the host, app id and
            // app version.
            Object serverId = this.iDynamicParameterListener.getParams(IDynamicParameterListener.FUN_SERVER_ID);
            if (serverId != null) {
                return (String) serverId;
            }
        }

        return "";
    }

    public boolean getGameNoticeCacheSwitch() {
        if (this.iDynamicParameterListener != null) {
            Object gameNoticeCacheSwitch = this.iDynamicParameterListener.getParams(IDynamicParameterListener.FUN_GAME_NOTICE_CACHE_SWITCH);
            if (gameNoticeCacheSwitch != null) {
                // The value is cast to Boolean and unboxed, so the listener must return a Boolean
                // for this key.
                return (Boolean) gameNoticeCacheSwitch;
            }
        }

        return false;
    }

    /**
     * The vertical and horizontal getters differ only in the key they ask for.
     */
    public String getGameNoticeVerticalScreenUrl() {
        if (this.iDynamicParameterListener != null) {
            Object url = this.iDynamicParameterListener.getParams(IDynamicParameterListener.FUN_GAME_NOTICE_VERTICAL_SCREEN_URL);
            if (url != null) {
                return (String) url;
            }
        }

        return "";
    }

    public String getGameNoticeHorizontalScreenUrl() {
        if (this.iDynamicParameterListener != null) {
            Object url = this.iDynamicParameterListener.getParams(IDynamicParameterListener.FUN_GAME_NOTICE_HORIZONTAL_SCREEN_URL);
            if (url != null) {
                return (String) url;
            }
        }

        return "";
    }

    /**
     * Query interface the host app implements; getParams is called with one of the FUN_ keys below
     * and its result is cast by the matching getter.
     */
    public  interface IDynamicParameterListener {

        String FUN_GAME_NOTICE_CACHE_SWITCH = "getGameNoticeCacheSwitch";
        String FUN_GAME_NOTICE_VERTICAL_SCREEN_URL = "getGameNoticeVerticalScreenUrl";
        String FUN_GAME_NOTICE_HORIZONTAL_SCREEN_URL = "getGameNoticeHorizontalScreenUrl";
        String FUN_SERVER_ID = "getServerId";
        String FUN_NOTICE_WEB_URL = "getNoticeWebUrl";

        /**
         * 动态参数查询
         * @param key 函数名，从上方FUN_ 开头的常量 copy
         * @return key 函数参数的 value
         */
        Object getParams(String key);
    }

}
