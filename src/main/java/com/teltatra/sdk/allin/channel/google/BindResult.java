/*
 * Immutable result of a bind request: the platform, the outcome code, a message and whether the
 * result came from the server side. Getters never return null: a null platform reads as
 * LoginType.UNKNOWN, and a null or empty message reads as "".
 */
package com.teltatra.sdk.allin.channel.google;

import android.text.TextUtils;

import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

public class BindResult {
    /** 绑定结果 */
    private int code;
    /** 绑定平台 */
    private LoginType loginType;
    /** 信息 */
    private String msg;

    private boolean isServerCallback;

    public BindResult(LoginType loginType, int code, String msg,boolean isServerCallback) {
        this.code = code;
        this.loginType = loginType;
        this.msg = msg;
        this.isServerCallback = isServerCallback;
    }

    /** 是否是服务端回调结果 */
    public boolean isServerCallback() {
        return isServerCallback;
    }

    public int getCode() {
        return code;
    }

    public LoginType getLoginType() {
        return loginType == null ? LoginType.UNKNOWN : loginType;
    }

    public String getMsg() {
        return TextUtils.isEmpty(msg) ? "" : msg;
    }


    @Override
    public String toString() {
        // Prints the raw fields, so a null message or platform appears as null here, unlike the
        // getters.
        return "BindResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", loginType=" + loginType +
                '}';
    }
}
