package com.teltatra.sdk.allin.channel.google.interfaces;

import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthBindResult;

/**
 * 解绑账号回调
 */
public interface UnbindAccountCallback {
    /**
     * 解绑回调
     *
     * @param loginResult 解绑结果
     */
    void onUnbind(OAuthBindResult loginResult);
}
