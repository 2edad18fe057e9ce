/*
 * Carries the customer service init settings (a root directory, a host and a dynamic-parameter
 * listener), with setters that return this so calls can be chained.
 */
package com.teltatra.sdk.allin.plugin.customerservice;

/**
 * 初始化时 config 参数
 */
public class CustomerInitConfig {
    //根目录
    private String rootDir;
    //当前域名host
    private String host;
    //获取动态参数的监听器
    public IDynamicParamListener iDynamicParamListener;

    /**
     * 动态参数接口
     */
    public interface IDynamicParamListener {
        /**
         * These keys are passed to getParam; CustomerApiProxy casts the results for the id, token
         * and language keys to String, expects a HashMap for the cookie key and ignores the result
         * of the feedback key.
         */
        String FUNC_GAME_ID = "getGameId";
        String FUNC_GAME_TOKEN = "getGameToken";
        String FUNC_APP_ID = "getAppId";
        String FUNC_LANGUAGE = "getLanguage";
        String FUNC_OPEN_FEED_BACK = "openFeedback";
        String FUNC_GET_WEB_VIEW_DEFAULT_COOKIE = "getWebViewDefaultCookie";
        String FUNC_USER_ID = "getUserId";

        Object getParam(String key);
    }

    public String getHost() {
        return host;
    }

    public CustomerInitConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public String getRootDir() {
        return rootDir;
    }

    public CustomerInitConfig setRootDir(String rootDir) {
        this.rootDir = rootDir;
        return this;
    }

    public IDynamicParamListener getDynamicParamListener() {
        return iDynamicParamListener;
    }

    public CustomerInitConfig setDynamicParamListener(IDynamicParamListener listener) {
        iDynamicParamListener = listener;
        return this;
    }
}
