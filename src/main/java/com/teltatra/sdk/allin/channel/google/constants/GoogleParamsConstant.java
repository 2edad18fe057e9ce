package com.teltatra.sdk.allin.channel.google.constants;

/**
 * Parameter key names. The string values, not the field names, are what get looked up, so changing
 * a value changes which key is read.
 */
public class GoogleParamsConstant {

    public static final String PARAM_NAME_FACEBOOK_ALLOW = "kwai_facebook_allow";//是否允许 Facebook 登录
    public static final String PARAM_NAME_GOOGLE_ALLOW = "kwai_google_allow";//是否允许 Google 登录
    public static final String PARAM_NAME_EMAIL_ALLOW = "kwai_email_allow";//是否允许 Email 登录
    public static final String PARAM_NAME_LINE_ALLOW = "kwai_line_allow";//是否允许 Line 登录
    public static final String PARAMS_KWAI_CHANNEL_ID = "kwai_channel_id";
    public static final String PARAM_NAME_TWITTER_ALLOW = "kwai_twitter_allow";//是否允许 Twitter登录
    public static final String PARAMS_LINE_CLIENT_ID = "line_client_id";//line client id
    public static final String PARAM_NAME_TOURIST_ALLOW = "kwai_tourist_allow";//是否允许游客登录
    @Deprecated
    public static final String PARAM_NAME_LOGIN_ORDER = "kwai_login_order";//登录优先级


    //H5 登录面板排序
    public static final String KEY_LOGIN_PANEL_SORT = "login_panel_sort";
    @Deprecated
    public static final String PARAM_TAG_TYPE = "tagType";
}
