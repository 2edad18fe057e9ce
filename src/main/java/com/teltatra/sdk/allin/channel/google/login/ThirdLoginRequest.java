/*
 * Holds the login type of a third-party login request. It is set once in the constructor and only
 * read afterwards.
 */
package com.teltatra.sdk.allin.channel.google.login;

import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

public class ThirdLoginRequest {
    private LoginType loginType;
    public ThirdLoginRequest(LoginType loginType) {
        this.loginType = loginType;
    }

    public LoginType getLoginType() {
        return loginType;
    }
}
