/*
 * Single-method callback that receives an OAuthLoginResult.
 */
package com.teltatra.sdk.allin.channel.google.acccount.interfaces;

import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthLoginResult;

/**
 * OAuth2登录回调接口
 */
public interface AuthLoginResultListener {
    void onResult(OAuthLoginResult loginResult);
}
