package com.teltatra.sdk.allin.channel.google.interfaces;

import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthBindResult;

/**
 * 绑定账号回调
 */
public interface BindAccountCallback {
    /**
     * 绑定回调
     *
     * @param loginResult 绑定结果
     */
    void onBind(OAuthBindResult loginResult);
}
