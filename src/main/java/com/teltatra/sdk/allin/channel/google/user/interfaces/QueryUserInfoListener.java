package com.teltatra.sdk.allin.channel.google.user.interfaces;

import com.teltatra.sdk.allin.channel.google.user.infos.AllinUserInfo;

/**
 * 查询用户信息回调
 */
public interface QueryUserInfoListener {
    /**
     * 获取用户信息成功回调
     */
    void onSuccess(AllinUserInfo info);

    /**
     * 获取用户信息失败回调
     */
    void onFailed(int code, String errorMsg);
}
