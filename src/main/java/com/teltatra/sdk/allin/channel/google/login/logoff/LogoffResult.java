/*
 * Carries a logoff outcome to listeners: a result code, where the step manager uses 1 for success,
 * a message, and the login type in effect. All fields are set once in the constructor.
 */
package com.teltatra.sdk.allin.channel.google.login.logoff;

import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

public class LogoffResult {
    private int code;
    private String msg;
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

    /**
     * Callers never get null here, because a missing login type reads as UNKNOWN. toString still
     * prints the raw null.
     */
    public LoginType getLoginType() {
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
