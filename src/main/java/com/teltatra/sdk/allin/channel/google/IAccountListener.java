/*
 * Callbacks the app implements to receive the login, logout, logoff, bind and unbind outcomes that
 * GoogleUser relays.
 */
package com.teltatra.sdk.allin.channel.google;

import com.teltatra.sdk.allin.channel.google.login.LoginResult;
import com.teltatra.sdk.allin.channel.google.login.logoff.LogoffResult;

/**
 * @title 对外接口，登录结果回调
 */
public interface IAccountListener {
    public void onLoginResult(LoginResult loginResponse);

    public void onLogout();

    public void onLogoffResult(LogoffResult logoffResult);

    public void onBindResult(BindResult bindResult);

    /**
     * Unbind outcomes reuse the BindResult type.
     */
    public void onUnBindResult(BindResult unBindResult);
}
