/*
 * Builds analytics events for login, guest-account and account-binding flows and hands them to
 * Reporter. The string constants are the event codes. Each helper builds a fresh HashMap of extra
 * fields and sends it by one of two routes. One route goes through loginReport, which first stamps
 * the current login trace ID. The other calls report directly, with no trace ID. The class keeps
 * no state of its own, so its methods can be called in any order.
 */
package com.teltatra.sdk.allin.channel.google.utils;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;

import java.util.HashMap;
import java.util.Map;

public class GoogleReport {


    //第三方登录-总开关
    public static final String ALLIN_SDK_LOGIN_POPUP_SHOW = "allin_sdk_login_popup_show";
    public static final String ALLIN_SDK_LOGIN_POPUP_CANCEL_CLICK = "allin_sdk_login_popup_cancel_click";
    public static final String ALLIN_SDK_LOGIN_POPUP_DISMISS = "allin_sdk_login_popup_dismiss";
    //Google第三方登录
    public static final String ALLIN_GOOGLE_LOGIN_CLICK = "allin_sdk_google_login_click";
    /**
     * Each provider group pairs a click and an auth-result code with a server-login code and a
     * server-result code. Of these, only the server-login codes are sent from inside this class,
     * by overseaServerLogin.
     */
    public static final String ALLIN_GOOGLE_LOGIN_AUTH_RESULT = "allin_sdk_google_login_auth_result";
    public static final String ALLIN_GOOGLE_SERVER_LOGIN = "allin_sdk_google_server_login";
    public static final String ALLIN_GOOGLE_SERVER_LOGIN_RESULT = "allin_sdk_google_server_login_result";

    //Facebook第三方登录
    public static final String ALLIN_FACEBOOK_LOGIN_CLICK = "allin_sdk_facebook_login_click";
    public static final String ALLIN_FACEBOOK_LOGIN_AUTH_RESULT = "allin_sdk_facebook_login_auth_result";
    public static final String ALLIN_FACEBOOK_SERVER_LOGIN = "allin_sdk_facebook_server_login";
    public static final String ALLIN_FACEBOOK_SERVER_LOGIN_RESULT = "allin_sdk_facebook_server_login_result";

    //line第三方登录
    public static final String ALLIN_LINE_LOGIN_CLICK = "allin_sdk_line_login_click";
    public static final String ALLIN_LINE_LOGIN_AUTH_RESULT = "allin_sdk_line_login_auth_result";
    public static final String ALLIN_LINE_SERVER_LOGIN = "allin_sdk_line_server_login";
    public static final String ALLIN_LINE_SERVER_LOGIN_RESULT = "allin_sdk_line_server_login_result";


    //游客相关
    public static final String ALLIN_SDK_LOGIN_TYPE_RESULT = "allin_sdk_login_type_result";
    public static final String ALLIN_SDK_AUTO_LOGIN = "allin_sdk_auto_login";
    /**
     * The guest-related codes are public and never sent from inside this class. The code passed to
     * report is the string value, not the constant's name.
     */
    public static final String ALLIN_SDK_TOURIST_ISCREATE_RESULT = "allin_sdk_tourist_iscreate_result";           //是否请求成功
    public static final String ALLIN_SDK_LOGIN_MORE_OPTIONS_SHOW = "allin_sdk_login_more_options_show";           //更多登录呈现
    public static final String ALLIN_SDK_CLICK_LOGIN_MORE_OPTIONS = "allin_sdk_click_login_more_options";          //点击更多登录
    public static final String ALLIN_SDK_GUEST_LOGIN_CLICK = "allin_sdk_guest_login_click";                         //点击游客登录
    public static final String ALLIN_SDK_LOGIN_LOGINCHANEL_RESULT = "allin_sdk_login_loginchanel_click";              //登录方式和结果
    public static final String ALLIN_SDK_TOURIST_LOGIN_CLICK = "allin_sdk_tourist_account_dialog_signin";//游客登录点击
    public static final String ALLIN_SDK_TOURIST_LOGIN_RESULT = "allin_sdk_tourist_account_signin_result";//游客登录结果
    public static final String ALLIN_SDK_TOURIST_VIEW_SHOW = "allin_sdk_tourist_account_dialog_show";               //转正弹窗的显示
    public static final String ALLIN_SDK_TOURIST_ACCOUNT_DIALOGCLOSE_CLICK = "allin_sdk_tourist_account_dialogclose_click";  //弹窗 关闭的点击
    public static final String ALLIN_SDK_TOURIST_ACCOUNT_DIALOGINPUT_CLICK = "allin_sdk_tourist_account_dialoginput_click";  //弹窗 输入账号显示点击
    public static final String ALLIN_SDK_TOURIST_ACCOUNT_SAVE_SUCCESS = "allin_sdk_tourist_account_dialog_save";   //保存转正结果

    //绑定 google facebook
    public static final String ALLIN_SDK_LOGIN_THIRDAUTH_RESULT = "allin_sdk_login_thirdauth_result";
    /**
     * These are the result codes for authorising and binding a third-party account.
     */
    public static final String ALLIN_SDK_LOGIN_THIRDAUTH_SERVER_RESULT = "allin_sdk_login_thirdauth_server_result";

    //多账户绑定
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_SHOW = "allin_sdk_backup_account_show";
    /**
     * These backup-account codes cover the show, input, cancel, next and confirm steps of the
     * dialog flow.
     */
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_INPUT_CLICK = "allin_sdk_backup_account_input_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_CANCEL_CLICK = "allin_sdk_backup_account_cancel_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_NEXT_CLICK = "allin_sdk_backup_account_next_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_NEXT_RESULT = "allin_sdk_backup_account_next_result";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_SHOW = "allin_sdk_backup_account_verifycode_show";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_INPUT_CLICK = "allin_sdk_backup_account_verifycode_input_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_CANCEL_CLICK = "allin_sdk_backup_account_verifycode_cancel_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_RESEND_CLICK = "allin_sdk_backup_account_verifycode_resend_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_NEXT_CLICK = "allin_sdk_backup_account_verifycode_next_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_SURE_SHOW = "allin_sdk_backup_account_sure_show";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_SURE_CANCEL_CLICK = "allin_sdk_backup_account_sure_cancel_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_SURE_CONFIRM_CLICK = "allin_sdk_backup_account_sure_confirm_click";

    //账号管理页面-邮箱
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_SHOW = "allin_sdk_account_mannagement_link_email_show";
    /**
     * These account-management codes track linking and unlinking an email. Callers that report
     * them can use logEmailResult to attach a result code.
     */
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_INPUT_CLICK = "allin_sdk_account_mannagement_link_email_input_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_CANCEL_CLICK = "allin_sdk_account_mannagement_link_email_cancel_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_NEXT_CLICK = "allin_sdk_account_mannagement_link_email_next_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_REPEAT_SHOW = "allin_sdk_account_mannagement_link_email_repeat_show";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_REPEAT_CONFIRM_CLICK = "allin_sdk_account_mannagement_link_email_repeat_confirm_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_NEXT_RESULT = "allin_sdk_account_mannagement_link_email_next_result";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_SHOW = "allin_sdk_account_mannagement_link_email_verifycode_show";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_INPUT_CLICK = "allin_sdk_account_mannagement_link_email_verifycode_input_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_CLOSE_CLICK = "allin_sdk_account_mannagement_link_email_verifycode_close_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_NEXT_CLICK = "allin_sdk_account_mannagement_link_email_verifycode_next_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_NEXT_RESULT = "allin_sdk_account_mannagement_link_email_verifycode_next_result";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_RESEND_CLICK = "allin_sdk_account_mannagement_link_email_verifycode_resend_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_SHOW = "allin_sdk_account_mannagement_unlink_email_show";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_CANCEL_CLICK = "allin_sdk_account_mannagement_unlink_email_cancel_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_VERIFYCODE_INPUT_CLICK = "allin_sdk_account_mannagement_unlink_email_verifycode_input_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_VERIFYCODE_NEXT_CLICK = "allin_sdk_account_mannagement_unlink_email_verifycode_next_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_VERIFYCODE_NEXT_RESULT = "allin_sdk_account_mannagement_unlink_email_verifycode_next_result";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_VERIFYCODE_RESEND_CLICK = "allin_sdk_account_mannagement_unlink_email_verifycode_resend_click";
    //login Local result
    public static final String ALLIN_SDK_LOGIN_LOCAL_RESULT = "allin_sdk_login_local_result";

    //游客提示付费
    private static final String ALLIN_SDK_PAY_GUEST_NOTICE_CLICK = "allin_sdk_pay_guest_notice_click";

    //关键字
    public static final String TRACE_ID = "traceId";
    /**
     * Used as the log tag for the debug line in reportBindOrUnbindResult.
     */
    public static final String TAG = "GoogleReport";


    /**
     * Sends an event tagged with the login trace ID, so events from one login attempt can be
     * grouped. A null map is swapped for an empty one before the trace ID is added. A non-null map
     * belongs to the caller and is changed in place. Any traceId entry the caller set is
     * overwritten.
     */
    public static void loginReport(String module_code, Map<String, Object> extendsInfo) {
        if (extendsInfo == null) {
            extendsInfo = new HashMap<>();
        }
        // The trace ID is read again on every call, so two events carry the same ID only while
        // AllinApiProxy returns the same value.
        extendsInfo.put(TRACE_ID, AllinApiProxy.getLoginTraceID());
        report(module_code, extendsInfo);
    }

    /**
     * 海外服务器登录
     */
    public static void overseaServerLogin(LoginType loginType) {
        // A new map is made here, so loginReport adds the trace ID to it and not to a shared map.
        Map<String, Object> map = new HashMap<>();
        // Each check compares enum identity. Any other LoginType, or null, matches no branch and
        // sends nothing; null raises no error either.
        if (loginType == LoginType.GOOGLE) {
            loginReport(ALLIN_GOOGLE_SERVER_LOGIN, map);
        } else if (loginType == LoginType.FACEBOOK) {
            loginReport(ALLIN_FACEBOOK_SERVER_LOGIN, map);
        } else if (loginType == LoginType.LINE) {
            loginReport(ALLIN_LINE_SERVER_LOGIN, map);
        }
    }

    /**
     * 上报email login 点击
     */
    public static void reportEmailLogin() {
        Map<String, Object> map = new HashMap<>();
        // Sends type 1 under the email-login click code, with no result field.
        map.put("type", 1);
        loginReport("allin_sdk_login_email_login_click", map);
    }

    /**
     * 上报email login 结果
     */
    public static void reportEmailLoginResult(int result, String msg) {
        // Uses the same event code as reportEmailLogin, with extra fields added. Readers of the
        // event can tell a result from a plain click by the loginType and result entries.
        Map<String, Object> map = new HashMap<>();
        map.put("loginType", "99");
        map.put("result", result);
        // errorMsg is added only for a non-empty message. A null or "" msg leaves the key out
        // rather than sending an empty value.
        if (!TextUtils.isEmpty(msg)) map.put("errorMsg", msg);
        map.put("type", 1);
        loginReport("allin_sdk_login_email_login_click", map);
    }

    public static void reportLocalToken(boolean hasTokenInfo, LoginType loginType) {
        Map<String, Object> map = new HashMap<>();
        // The boolean is sent as the string "1" or "0", not as a Boolean.
        map.put("refresh_token", hasTokenInfo ? "1" : "0");
        // A null loginType is replaced with UNKNOWN before value() is called on it. Without this
        // step, a null would throw a NullPointerException.
        loginType = loginType == null ? LoginType.UNKNOWN : loginType;
        map.put("loginType", loginType.value());
        loginReport(ALLIN_SDK_LOGIN_LOCAL_RESULT, map);
    }

    public static void report(String module_code, Map<String, Object> extendsInfo) {
        // Every event sent from this class goes through here with the same channel name and
        // version string. Only the event code and the extra map change from call to call.
        Reporter.report("google", "3.4.4", module_code, extendsInfo);
    }

    /**
     * 游客提示付费 点击上报
     */
    public static void reportGuestPayTips(int position) {
        // The position is sent as an int under type. The event goes through report, not
        // loginReport, so it has no traceId.
        Map<String, Object> map = new HashMap<>();
        map.put("type", position);
        report(ALLIN_SDK_PAY_GUEST_NOTICE_CLICK, map);
    }

    public static void logEmailResult(int code, String module_code) {
        Map<String, Object> map = new HashMap<>();
        // The code is sent as a string, so 200 becomes "200". This path skips loginReport and adds
        // no traceId.
        map.put("result", code + "");
        report(module_code, map);
    }

    /**
     * Builds the bind or unbind result event. isBindNew picks the event code, and the result is
     * sent as a string.
     */
    private static void reportBindAccount(boolean isBindNew, int result, LoginType loginType) {
        Map<String, Object> map = new HashMap<>();
        // A result of 1 is sent as "0". Every other value is sent as-is, so 0 gives "0" and -3
        // gives "-3". Both 0 and 1 therefore show up as "0".
        map.put("result", String.valueOf(result == 1 ? 0 : result));
        // The null check runs before loginType.value(), so a missing type is sent as UNKNOWN's
        // value.
        loginType = loginType == null ? LoginType.UNKNOWN : loginType;
        map.put("loginType", loginType.value());
        // true selects allin_sdk_account_bind_result and false selects
        // allin_sdk_account_unbind_result. There is no traceId, because the event goes through
        // report.
        report(isBindNew ? "allin_sdk_account_bind_result" : "allin_sdk_account_unbind_result"
                , map);
    }

    public static void reportBindOrUnbindResult(boolean isBindNew, int result, LoginType loginType) {
        // Writes a debug line tagged GoogleReport before passing the same arguments to the private
        // builder unchanged.
        Flog.d(TAG, "reportBindOrUnbindResult");
        reportBindAccount(isBindNew, result, loginType);

    }


}
