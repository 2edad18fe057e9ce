/*
 * Defines the analytics event names used by the overseas login, guest, backup-account and
 * email-binding flows, plus small helpers that send them. Every helper ends in report, which
 * forwards the event to Reporter under the channel "google" and version "3.3.7". loginReport sits
 * between the login helpers and report and stamps each event with the current login trace ID from
 * AllinApiProxy. The server-login and email helpers build a fresh parameter map on each call, so
 * no parameter state is shared between reports.
 */
package com.teltatra.sdk.allin.channel.google;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

import java.util.HashMap;
import java.util.Map;

public class GoogleReport {
    /**
     * Event names below are the exact strings sent to Reporter. Several constant names differ from
     * their string values (for example ALLIN_SDK_TOURIST_LOGIN_CLICK sends
     * "allin_sdk_tourist_account_dialog_signin"), so search reports by the string, not the
     * constant name.
     */
    public static final String ALLIN_SDK_AUTO_LOGIN = "allin_sdk_auto_login";
    public static final String ALLIN_GOOGLE_LOGIN_CLICK = "allin_sdk_google_login_click";
    public static final String ALLIN_GOOGLE_LOGIN_AUTH_RESULT = "allin_sdk_google_login_auth_result";
    public static final String ALLIN_GOOGLE_SERVER_LOGIN = "allin_sdk_google_server_login";
    public static final String ALLIN_GOOGLE_SERVER_LOGIN_RESULT = "allin_sdk_google_server_login_result";
    public static final String ALLIN_FACEBOOK_LOGIN_CLICK = "allin_sdk_facebook_login_click";
    public static final String ALLIN_FACEBOOK_LOGIN_AUTH_RESULT = "allin_sdk_facebook_login_auth_result";
    public static final String ALLIN_FACEBOOK_SERVER_LOGIN = "allin_sdk_facebook_server_login";
    public static final String ALLIN_FACEBOOK_SERVER_LOGIN_RESULT = "allin_sdk_facebook_server_login_result";
    public static final String ALLIN_LINE_LOGIN_CLICK = "allin_sdk_line_login_click";
    public static final String ALLIN_LINE_LOGIN_AUTH_RESULT = "allin_sdk_line_login_auth_result";
    public static final String ALLIN_LINE_SERVER_LOGIN = "allin_sdk_line_server_login";
    public static final String ALLIN_LINE_SERVER_LOGIN_RESULT = "allin_sdk_line_server_login_result";
    /**
     * Map key under which loginReport stores the login trace ID; any value a caller already put
     * under this key is overwritten.
     */
    public static final String TRACE_ID = "traceId";
    /**
     * 登录关联
     */
    public static final String ALLIN_SDK_LOGIN_POPUP_SHOW = "allin_sdk_login_popup_show";
    public static final String ALLIN_SDK_LOGIN_MORE_OPTIONS_SHOW = "allin_sdk_login_more_options_show";
    public static final String ALLIN_SDK_CLICK_LOGIN_MORE_OPTIONS = "allin_sdk_click_login_more_options";
    public static final String ALLIN_SDK_LOGIN_POPUP_CANCEL_CLICK = "allin_sdk_login_popup_cancel_click";
    public static final String ALLIN_SDK_LOGIN_POPUP_DISMISS = "allin_sdk_login_popup_dismiss";
    public static final String ALLIN_SDK_LOGIN_LOGINCHANEL_RESULT = "allin_sdk_login_loginchanel_click";

    public static final String ALLIN_SDK_LOGIN_THIRDAUTH_RESULT = "allin_sdk_login_thirdauth_result";
    public static final String ALLIN_SDK_LOGIN_THIRDAUTH_SERVER_RESULT = "allin_sdk_login_thirdauth_server_result";
    public static final String ALLIN_SDK_LOGIN_LOCAL_RESULT = "allin_sdk_login_local_result";
    public static final String ALLIN_SDK_LOGIN_TYPE_RESULT = "allin_sdk_login_type_result";

    //游客相关上报
    public static final String ALLIN_SDK_GUEST_LOGIN_CLICK = "allin_sdk_guest_login_click";
    public static final String ALLIN_SDK_TOURIST_ACCOUNT_DIALOGINPUT_CLICK = "allin_sdk_tourist_account_dialoginput_click";
    public static final String ALLIN_SDK_TOURIST_ACCOUNT_DIALOGCLOSE_CLICK = "allin_sdk_tourist_account_dialogclose_click";
    public static final String ALLIN_SDK_TOURIST_LOGIN_CLICK = "allin_sdk_tourist_account_dialog_signin";
    public static final String ALLIN_SDK_TOURIST_ACCOUNT_SAVE_SUCCESS = "allin_sdk_tourist_account_dialog_save";
    public static final String ALLIN_SDK_TOURIST_ISCREATE_RESULT = "allin_sdk_tourist_iscreate_result";
    public static final String ALLIN_SDK_TOURIST_VIEW_SHOW = "allin_sdk_tourist_account_dialog_show";
    public static final String ALLIN_SDK_TOURIST_LOGIN_RESULT = "allin_sdk_tourist_account_signin_result";



    //备份游客账号相关上报
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_SHOW = "allin_sdk_backup_account_show";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_INPUT_CLICK = "allin_sdk_backup_account_input_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_CANCEL_CLICK = "allin_sdk_backup_account_cancel_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_NEXT_CLICK = "allin_sdk_backup_account_next_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_NEXT_RESULT = "allin_sdk_backup_account_next_result";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_SHOW = "allin_sdk_backup_account_verifycode_show";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_INPUT_CLICK = "allin_sdk_backup_account_verifycode_input_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_CANCEL_CLICK = "allin_sdk_backup_account_verifycode_cancel_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_NEXT_CLICK = "allin_sdk_backup_account_verifycode_next_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_RESEND_CLICK = "allin_sdk_backup_account_verifycode_resend_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_SURE_SHOW = "allin_sdk_backup_account_sure_show";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_SURE_CONFIRM_CLICK = "allin_sdk_backup_account_sure_confirm_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_SURE_CANCEL_CLICK = "allin_sdk_backup_account_sure_cancel_click";



    //邮箱绑定相关上报
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_SHOW = "allin_sdk_account_mannagement_link_email_show";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_INPUT_CLICK = "allin_sdk_account_mannagement_link_email_input_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_CANCEL_CLICK = "allin_sdk_account_mannagement_link_email_cancel_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_NEXT_CLICK = "allin_sdk_account_mannagement_link_email_next_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_NEXT_RESULT = "allin_sdk_account_mannagement_link_email_next_result";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_SHOW = "allin_sdk_account_mannagement_link_email_verifycode_show";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_INPUT_CLICK = "allin_sdk_account_mannagement_link_email_verifycode_input_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_CLOSE_CLICK = "allin_sdk_account_mannagement_link_email_verifycode_close_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_RESEND_CLICK = "allin_sdk_account_mannagement_link_email_verifycode_resend_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_NEXT_CLICK = "allin_sdk_account_mannagement_link_email_verifycode_next_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_NEXT_RESULT = "allin_sdk_account_mannagement_link_email_verifycode_next_result";

    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_REPEAT_SHOW = "allin_sdk_account_mannagement_link_email_repeat_show";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_REPEAT_CONFIRM_CLICK = "allin_sdk_account_mannagement_link_email_repeat_confirm_click";


    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_SHOW = "allin_sdk_account_mannagement_unlink_email_show";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_VERIFYCODE_INPUT_CLICK = "allin_sdk_account_mannagement_unlink_email_verifycode_input_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_VERIFYCODE_RESEND_CLICK = "allin_sdk_account_mannagement_unlink_email_verifycode_resend_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_VERIFYCODE_NEXT_CLICK = "allin_sdk_account_mannagement_unlink_email_verifycode_next_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_VERIFYCODE_NEXT_RESULT = "allin_sdk_account_mannagement_unlink_email_verifycode_next_result";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_CANCEL_CLICK = "allin_sdk_account_mannagement_unlink_email_cancel_click";



    /**
     * Sends one event to Reporter. The channel tag "google" and version "3.3.7" are literals, and
     * the version is the same string GoogleSDK.getVersion returns, so the two must change
     * together. additions is passed through as-is and is not null-checked here.
     */
    public static void report(String type, Map<String, Object> additions) {
        Reporter.report("google", "3.3.7", type, additions);
    }

    /**
     * Login-flow variant of report: it makes sure a map exists, adds the trace ID, then reports.
     * The caller's map is modified in place, so a map that is reused afterwards still holds the
     * traceId entry.
     */
    public static void loginReport(String type, Map<String, Object> additions) {
        // A null map is replaced with a new one so the trace ID always has somewhere to go; the
        // caller's own variable stays null.
        if (additions == null) {
            additions = new HashMap<>();
        }
        // put replaces any traceId already in the map, so the value from AllinApiProxy always
        // wins.
        additions.put(TRACE_ID, AllinApiProxy.getLoginTraceID());
        report(type, additions);
    }

    /**
     * 海外服务器登录流程
     */
    public static void overseaServerLogin(LoginType type) {
        // Starts empty, so these events carry only the traceId added by loginReport. Only GOOGLE,
        // FACEBOOK and LINE map to an event; any other type, including null, reports nothing.
        Map map = new HashMap<>();
        if (type == LoginType.GOOGLE) {
            loginReport(ALLIN_GOOGLE_SERVER_LOGIN, map);
        } else if (type == LoginType.FACEBOOK) {
            loginReport(ALLIN_FACEBOOK_SERVER_LOGIN, map);
        } else if (type == LoginType.LINE) {
            loginReport(ALLIN_LINE_SERVER_LOGIN, map);
        }
    }

    /**
     * Reports an outcome under an event name the caller chooses. result is stored as a string, so
     * 0 becomes "0", whereas reportEmailLoginResult stores the Integer itself. No trace ID is
     * added because this goes straight to report.
     */
    public static void logEmailResult(int result, String type) {
        Map map = new HashMap();
        map.put("result", "" + result);
        report(type, map);
    }

    /**
     * 邮箱登录上报
     **/
    public static void reportEmailLogin() {
        // Marks the start of an email login with type 1 and the trace ID. reportEmailLoginResult
        // uses the same event name, and the two can be told apart only by the loginType and result
        // keys, which only the result report sets.
        Map map = new HashMap();
        map.put("type", 1);
        loginReport("allin_sdk_login_email_login_click", map);
    }

    /**
     * 邮箱登录上报
     **/
    public static void reportEmailLoginResult(int code, String msg) {
        Map map = new HashMap();
        // loginType is a fixed string here, not a LoginType value.
        map.put("loginType", "99");
        map.put("result", code);
        // errorMsg is left out when msg is null or empty, so consumers must treat a missing key as
        // meaning no message.
        if (!TextUtils.isEmpty(msg)) {
            map.put("errorMsg", msg);
        }

        map.put("type", 1);
        loginReport("allin_sdk_login_email_login_click", map);
    }


}
