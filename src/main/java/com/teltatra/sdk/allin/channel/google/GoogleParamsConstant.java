/*
 * Property keys that AllinApiProxy looks up in GoogleConfig's Properties to decide which login
 * types are allowed, the login order, and the login button logo style.
 */
package com.teltatra.sdk.allin.channel.google;

public class GoogleParamsConstant {

    /**
     * 渠道号
     */
    public static final String PARAMS_KWAI_CHANNEL_ID = "kwai_channel_id";
    public static final String PARAMS_LINE_CLIENT_ID = "line_client_id";


    /**
     * Most allow keys are read as booleans, but the email key is parsed as an integer style where
     * 0 means disabled.
     */
    public static final String PARAM_NAME_TOURIST_ALLOW = "kwai_tourist_allow";
    public static final String PARAM_NAME_EMAIL_ALLOW = "kwai_email_allow";
    public static final String PARAM_NAME_GOOGLE_ALLOW = "kwai_google_allow";
    public static final String PARAM_NAME_FACEBOOK_ALLOW = "kwai_facebook_allow";
    public static final String PARAM_NAME_LINE_ALLOW = "kwai_line_allow";
    public static final String PARAM_NAME_TWITTER_ALLOW = "kwai_twitter_allow";
    public static final String PARAM_NAME_LOGIN_ORDER = "kwai_login_order";

    /**
     * 登录按钮logo样式
     */
    public static final String PARAM_TAG_TYPE = "tagType";

}
