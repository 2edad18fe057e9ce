/*
 * Shared codes and string keys for the login channel: local SDK codes in the 10001–10012 range,
 * nine-digit server codes, and names used as response keys. shouldDeleteLoginHistory groups the
 * codes after which stored login history should be removed.
 */
package com.teltatra.sdk.allin.channel.google;

public class Constant {

    public static final int CODE_SERVER_SUCCESS = 1;
    public static final String EMAIL_LOGIN_PLATFORM = "game_cloud_passport"; //邮箱登录 platform 一直为 game_cloud_passport
    public static final String RESPONSE_KEY_REFRESH_TOKEN = "refresh_token";
    public static final String RESPONSE_KEY_GAME_TOKEN = "game_token";
    public static final String RESPONSE_KEY_GAME_ID = "game_id";
    public static final String RESPONSE_KEY_RESULT = "result";
    public static final String RESPONSE_KEY_ERROR_MSG = "error_msg";

    public static final int CODE_USER_CANCEL = 10001; //主动取消登录

    public static final int ERROR_PLUGIN_NOT_ROUND = 10002; //插件未注册
    public static final int ERROR_ACTIVITY = 10003; //当前activity 为null
    public static final int ERROR_UN_LOGIN = 10004; //退出登录时user未登录
    public static final int CODE_BIND_ACCOUNT_ALREADY_BIND = 10005; //账号已经绑定.调用绑定时回调
    public static final int CODE_UNBIND_ACCOUNT_UN_BIND = 10006; //账号没有绑定.调用解绑时回调
    public static final int GOOGLE_CODE_ERROR = 10007;
    public static final int GOOGLE_CODE_UN_INSTALL = 10008; //未安装google服务
    public static final int GOOGLE_CODE_PARAMS_ERROR = 10009; //参数错误
    public static final int FACEBOOK_CODE_ERROR = 10010;
    public static final int LINE_CODE_ERROR = 10011;
    public static final int LINE_CODE_PARAMS_ERROR = 10012; //参数错误
    public static final int CODE_ACCOUNT_DELETED = 100230006; //账号已经销毁

    /**
     * AllinApiProxy.isUserBanned treats both this code and USER_BANNED2 as a ban, so a new ban
     * code must be added there as well.
     */
    public static final int USER_BANNED = 100201116; //用户被封禁
    public static final int USER_BANNED2 = 100201128; //用户被封禁2


    //====游戏云服务账号相关
    public static final int GAME_CLOUD_USER_TOURIST_BANNED = 100202111; //游客被封禁
    public static final int GAME_CLOUD_USER_NOT_EXISTS = 201113;   //用户不存在
    public static final int GAME_CLOUD_USER_PASSWORD_NOT_CORRECT = 201114; //密码不正确

    //========邮箱相关错误码
    public static final int EMAIL_UN_BIND = 100201120; //邮箱未绑定
    public static final int EMAIL_VERIFY_CODE_SEND_ERROR = 100201121; //验证码发送错误，请重试
    public static final int EMAIL_VERIFY_ERROR = 100201122; //验证码错误
    public static final int EMAIL_FORMAT_ERROR = 100201123; //邮箱样式不正确

    //========accessToken 验证相关错误码
    public static final int NOT_REFRESH_TOKEN_AUTHORIZATION = 100201002; //需要重新授权 授权失效。需要使用refresh token，未传刷新token。需要刷新token。

    /**
     * 需要删除登录历史信息
     */
    public static boolean shouldDeleteLoginHistory(int code) {
        // True for the refresh-authorization code, the deleted-account code and four further
        // literal codes; any other code, including success, keeps the history. Example:
        // CODE_ACCOUNT_DELETED (100230006) returns true, while USER_BANNED (100201116) returns
        // false.
        return code == NOT_REFRESH_TOKEN_AUTHORIZATION ||
                code == CODE_ACCOUNT_DELETED ||
                code == 100202000 ||
                code == 100202001 ||
                code == 100202004 ||
                code == 100202005;
    }

}
