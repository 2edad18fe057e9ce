/*
 * Immutable outcome of one bind or unbind attempt, made of a numeric code, a message and the
 * account type involved. Its getters replace a null type with LoginType.UNKNOWN and a null or
 * empty message with an empty string.
 */
package com.teltatra.sdk.allin.channel.google.acccount.beans;

import android.text.TextUtils;

import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;

public class OAuthBindResult {
    private final int code;
    private final String msg;

    /**
     * May be null, as for results built for unsupported types; read it only through the
     * null-handling getters.
     */
    private final LoginType mBindType;

    public OAuthBindResult(int code, String msg, LoginType bindType) {
        this.code = code;
        this.msg = msg;
        this.mBindType = bindType;
    }

    public int getCode() {
        return code;
    }

    public String getBindType() {
        if (mBindType == null) {
            return LoginType.UNKNOWN.type();
        }
        return mBindType.type();
    }

    public LoginType getBindTypeEnum() {
        if (mBindType == null) {
            return LoginType.UNKNOWN;
        }
        return mBindType;
    }

    public String getMsg() {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        return msg;
    }

    @Override
    public String toString() {
        // Prints the raw msg field, so a null message shows as "null" here while getMsg() would
        // return "".
        return "BindResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", loginType=" + getBindType() +
                '}';
    }
}
