/*
 * Builds analytics events for login, logout, pay and exit and sends them through Reporter, tagged
 * with this plugin's name and version. Login events share a trace id: reportCallLogin generates a
 * fresh one and reportLoginResult reads it back, so the call must come first for the two events to
 * link. Pay events take the current pay trace id from TraceIdManager. Logout events read the login
 * channel from the extension JSON in the stored user data.
 */
package com.teltatra.sdk.allin.platform;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlatformReport {

    public static final String ALLIN_SDK_LOGIN = "allin_sdk_login";
    public static final String ALLIN_SDK_GAME_CALL_PAY_FUNC = "game_call_allin_pay_func";
    public static final String ALLIN_SDK_PREPARE_PAY_RESULT = "allin_sdk_prepare_pay_result";
    public static final String ALLIN_SDK_PAY_CHANNEL_CALL = "allin_sdk_pay_channel_call";
    public static final String ALLIN_SDK_PAY = "allin_sdk_pay";
    public static final String ALLIN_SDK_CLICK_LOGIN = "allin_sdk_click_login";
    public static final String ALLIN_SDK_LOGOUT = "allin_sdk_logout";
    public static final String ALLIN_SDK_LOGOUT_CALL = "allin_sdk_logout_call";
    public static final String ALLIN_SDK_PAY_START = "allin_sdk_pay_start";
    public static final String ALLIN_SDK_PAY_CHANNEL_RESULT = "allin_sdk_pay_channel_result";
    public static final String ALLIN_SDK_PAY_FAIL = "allin_sdk_pay_fail";
    /**
     * Read once when the class is first loaded, so PlatformWrapperInternal must be able to answer
     * at that point; later changes aren't seen.
     */
    private static final String PLUGIN_NAME = PlatformWrapperInternal.getInstance().getPluginName();
    private static final String PLUGIN_VERSION = PlatformWrapperInternal.getInstance().getPluginVersion();

    private static final String LOGIN_TYPE_DEFAULT = "-1";
    private static final String TRACE_ID = "traceId";


    public static void reportCallLogin(){
        Map<String, Object> traceIdInfo = new HashMap<>(2);
        traceIdInfo.put(TRACE_ID, TraceIdManager.getInstance().generateLoginTraceId());
        traceIdInfo.put("loginType", LOGIN_TYPE_DEFAULT);
        report(PlatformReport.ALLIN_SDK_CLICK_LOGIN, traceIdInfo);
    }

    public static void reportLoginResult(int errorCode, String msg, JSONObject extra){
        // extra may be null; then the login type falls back to -1 and both flags to false.
        String loginType = extra != null ? extra.optString("loginTypeValue", LOGIN_TYPE_DEFAULT) : LOGIN_TYPE_DEFAULT;
        boolean isNewUser = extra != null && extra.optBoolean("new_user");
        boolean isLoginByRefreshToken = extra != null && extra.optBoolean("isLoginByRefreshToken");
        Map<String, Object> customData = new HashMap<>();
        customData.put(TRACE_ID, TraceIdManager.getInstance().getLoginTraceId());
        customData.put("register",isNewUser ? "1" : "0");
        customData.put("result", String.valueOf(errorCode));
        customData.put("error_msg", msg);
        // type is 2 for a refresh-token login and 1 otherwise; register is 1 only for a new user.
        customData.put("type",isLoginByRefreshToken ? "2" : "1");
        customData.put("loginType", loginType);
        report(ALLIN_SDK_LOGIN, customData);
    }

    public static void reportCallLogout(){
        Map<String, Object> customData = new HashMap<>();
        customData.put("loginType", getLoginType());
        report(ALLIN_SDK_LOGOUT_CALL, customData);
    }

    /**
     * 获取登录渠道
     */
    private static String getLoginType(){
        // An empty extension, unparsable JSON or a missing loginTypeValue all give -1.
        String loginDataValue = AllinDataManager.getInstance().getUserData().getExtension();
        if(TextUtils.isEmpty(loginDataValue)){
            return LOGIN_TYPE_DEFAULT;
        }
        try {
            JSONObject loginDataJson = new JSONObject(loginDataValue);
            return loginDataJson.optString("loginTypeValue", LOGIN_TYPE_DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return LOGIN_TYPE_DEFAULT;
    }

    public static void reportLogoutResult(){
        Map<String, Object> customData = new HashMap<>();
        customData.put("result", "1");
        customData.put("loginType", getLoginType());
        report(ALLIN_SDK_LOGOUT, customData);
    }

    public static void report(String key, Map<String, Object> customData) {
        Reporter.report(PLUGIN_NAME, PLUGIN_VERSION, key, customData);
    }

    /**
     * Adds traceId to the caller's own map, replacing any traceId already there; a null map is
     * replaced by a new one.
     */
    public static void payReport(String key, Map<String, Object> customData){
        if(customData == null){
            customData = new HashMap<>();
        }
        customData.put(TRACE_ID, TraceIdManager.getInstance().getPayTraceId());
        report(key, customData);
    }

    public static void reportCallExitResult(int exitCode){
        Map<String, Object> map = new HashMap<>();
        // Only exit code 1 counts as success; any other code, e.g. 0, is reported as -1.
        if (exitCode == 1) {
            map.put("result", "1");
        } else {
            map.put("result", "-1");
        }
        report("allin_sdk_exitapp_result", map);
    }

}
