/*
 * Receives the outcomes of account operations: one method each for login, logout, bind, unbind and
 * logoff, with only logout carrying no result object.
 */
package com.teltatra.sdk.allin.channel.google.interfaces;

import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthBindResult;
import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthLoginResult;
import com.teltatra.sdk.allin.channel.google.acccount.logoff.LogoffResult;

/**
 * 海外账号回调
 */
public interface IAccountListener {

    void onLoginResult(OAuthLoginResult loginResult);

    void onLogout();

    void onBindResult(OAuthBindResult oAuthBindResult);

    void onUnbindResult(OAuthBindResult oAuthBindResult);

    void onLogoffResult(LogoffResult logoffResult);

}
