/*
 * Immutable result of a logoff attempt: a numeric code, a message and the login type that was
 * active, all set once in the constructor and only read through getters or toString.
 */
package com.teltatra.sdk.allin.channel.google.acccount.logoff;

import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;

public class LogoffResult {

    private int code;
    private String msg;
    /**
     * 当前是以哪种方式登录
     */
    private LoginType loginType;

    public LogoffResult(int code, String msg, LoginType loginType) {
        this.code = code;
        this.msg = msg;
        this.loginType = loginType;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public LoginType getLoginType() {
        // A null login type is reported as UNKNOWN here, but toString prints the raw field, so it
        // shows null in that case.
        return loginType == null ? LoginType.UNKNOWN : loginType;
    }

    @Override
    public String toString() {
        return "LogoffResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", loginType=" + loginType +
                '}';
    }
}
