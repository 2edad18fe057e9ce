/*
 * Builds parameter maps for email login events and sends each one through GoogleReport.loginReport
 * under a fixed event name. Every method is static and keeps no state.
 */
package com.teltatra.sdk.allin.channel.google.email.utils;

import android.text.TextUtils;

import com.teltatra.sdk.allin.channel.google.GoogleReport;

import java.util.HashMap;

public class EmailLoginReportUtil {


    /**
     * 登录页面打点上报
     */
    public static void reportEmailLoginViewShow(int pageType, int switchType) {
        HashMap<String, Object> extraParam = new HashMap<>();
        extraParam.put("pageType", pageType);
        extraParam.put("switch", switchType);
        GoogleReport.loginReport("allin_sdk_login_email_input_show", extraParam);
    }


    /**
     * 发送验证码
     */
    public static void reportSendCode(boolean isReSendCode) {
        HashMap<String, Object> extraParam = new HashMap<>();
        // The boolean is sent as the number 1 or 0.
        extraParam.put("resend", isReSendCode ? 1 : 0);
        GoogleReport.loginReport("allin_sdk_login_email_sendcode_click", extraParam);
    }

    /**
     * 上报发送验证码结果
     */
    public static void reportSendCodeResult(int errorCode, String errorMsg) {
        HashMap<String, Object> extraParam = new HashMap<>();
        extraParam.put("result", errorCode);
        // The errorMsg key is added only for a non-empty message, so a null message sends just the
        // result code.
        if (!TextUtils.isEmpty(errorMsg)) {
            extraParam.put("errorMsg", errorMsg);
        }
        GoogleReport.loginReport("allin_sdk_login_email_sendcode_result", extraParam);
    }

    /**
     * 点击登陆
     */
    public static void reportEmailLogin(int loginType) {
        HashMap<String, Object> extraParam = new HashMap<>();
        extraParam.put("type", loginType);
        GoogleReport.loginReport("allin_sdk_login_email_login_click", extraParam);
    }


    /**
     * 发起登陆接口并返回结果后上报
     *
     * @param resultCode 登陆错误码
     * @param errorMsg   登录错误信息
     * @param loginType  登陆方式
     */
    public static void reportEmailLoginResult(int resultCode, String errorMsg, int loginType) {
        HashMap<String, Object> extraParam = new HashMap<>();
        // The "loginType" key always carries the string "99". The caller's loginType goes under
        // "type", so the two keys hold different values.
        extraParam.put("loginType", "99");
        extraParam.put("result", resultCode);
        if (!TextUtils.isEmpty(errorMsg)) {
            extraParam.put("errorMsg", errorMsg);
        }
        extraParam.put("type", loginType);
        GoogleReport.loginReport("allin_sdk_passport_login", extraParam);
    }


    /**
     * 注册按钮点击时上报
     */
    public static void reportRegisterClick() {
        // Passes null instead of an empty map, since this event has no extra parameters.
        GoogleReport.loginReport("allin_sdk_login_email_register_click", null);
    }

}
