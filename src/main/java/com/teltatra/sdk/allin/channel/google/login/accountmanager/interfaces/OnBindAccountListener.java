/*
 * Callback for one bind or unbind attempt: success carries no data, failure carries a BindResult.
 */
package com.teltatra.sdk.allin.channel.google.login.accountmanager.interfaces;

import com.teltatra.sdk.allin.channel.google.BindResult;

/**
 * 描述：三方账号绑定回调
 */
public interface OnBindAccountListener {
    void onBindSuccess();
    void onBindFailed(BindResult bindResult);
}
