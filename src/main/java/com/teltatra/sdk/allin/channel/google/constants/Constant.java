/*
 * Gathers numeric result codes from the server, client-side custom error codes, JSON response
 * keys, a theme property key and login platform names used by the channel.
 */
package com.teltatra.sdk.allin.channel.google.constants;

public class Constant {

    public static final int CODE_SERVER_SUCCESS = 1;
    /**
     * The timeout code is negative, so it cannot collide with any positive server or custom code
     * listed here.
     */
    public static final int CODE_HTTP_NETWORK_TIMEOUT = -10002;//网络超时
    public static final int GAME_CLOUD_USER_NOT_EXISTS = 201113;// 用户不存在
    public static final int GAME_CLOUD_USER_PASSWORD_NOT_CORRECT = 201114;// 密码不正确
    public static final int USER_BANNED = 100201116;//账号封禁
    public static final int GAME_CLOUD_USER_TOURIST_BANNED = 100202111;//游客用户被封号

    public static final int EMAIL_UN_BIND = 100201120;//邮箱未绑定账号
    public static final int EMAIL_VERIFY_CODE_SEND_ERROR = 100201121;//发送邮箱验证邮件失败
    public static final int EMAIL_VERIFY_ERROR = 100201122;//邮箱验证错误
    public static final int EMAIL_FORMAT_ERROR = 100201123;//邮箱格式错误
    public static final int ACCOUNT_SUBMITTED_DELETE = 10051;//账号提交注销
    public static final int NOT_REFRESH_TOKEN_AUTHORIZATION = 100201002;// 重新登录

    public static final String RESPONSE_KEY_RESULT = "result";
    public static final String RESPONSE_KEY_GAME_ID = "game_id";
    public static final String RESPONSE_KEY_REFRESH_TOKEN = "refresh_token";
    public static final String RESPONSE_KEY_GAME_TOKEN = "game_token";
    public static final String RESPONSE_KEY_ERROR_MSG = "error_msg";
    public static final String ALLIN_SDK_THEME_PROPERTY_KEY = "allin_sdk_theme";


    /**
     * The custom codes fill the whole 10001 to 10012 block, with this Facebook code sitting
     * between the Google codes 10007 to 10009 and the Line codes 10011 and 10012, so a new custom
     * code must fall outside that block.
     */
    public static final int FACEBOOK_CODE_ERROR = 10010;
    // 自定义code码
    public static final int CODE_USER_CANCEL = 10001;
    public static final int CODE_UNBIND_ACCOUNT_UN_BIND = 10006;
    public static final int CODE_BIND_ACCOUNT_ALREADY_BIND = 10005; //账号已绑定

    public static final int ERROR_PLUGIN_NOT_ROUND = 10002;
    public static final int ERROR_ACTIVITY = 10003;
    public static final int ERROR_UN_LOGIN = 10004;

    //google错误码
    public static final int GOOGLE_CODE_ERROR = 10007;
    public static final int GOOGLE_CODE_UN_INSTALL = 10008;
    public static final int GOOGLE_CODE_PARAMS_ERROR = 10009;

    //line错误码
    public static final int LINE_CODE_ERROR = 10011;
    public static final int LINE_CODE_PARAMS_ERROR = 10012;

    //账号被封禁
    public static final int USER_BANNED2 = 100201128;
    public static final int CODE_ACCOUNT_DELETED = 100230006;

    public static final String EMAIL_LOGIN_PLATFORM = "game_cloud_passport";

    public static final String VISITOR_LOGIN_PLATFORM = "ks_game_cloud";

    /* 判断是否需要删除登录历史。
     */
    public static boolean shouldDeleteLoginHistory(int error) {
        // Returns true for exactly six codes: the re-login code, the account-deleted code and four
        // literal codes; any other value, including CODE_SERVER_SUCCESS, returns false.
        return error == NOT_REFRESH_TOKEN_AUTHORIZATION
                || error == CODE_ACCOUNT_DELETED
                || error == 100202000
                || error == 100202001
                || error == 100202004
                || error == 100202005;
    }
}
