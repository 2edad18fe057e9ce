package com.teltatra.sdk.allin.channel.google.interfaces;

import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthLoginResult;

/***
 * 登录回调
 */
public interface LoginCallback {
    /**
     * 登录回调
     *
     * @param loginResult 登录结果
     */
    void onResult(OAuthLoginResult loginResult);
}
