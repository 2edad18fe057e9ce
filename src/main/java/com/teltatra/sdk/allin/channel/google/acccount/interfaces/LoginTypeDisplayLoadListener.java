/*
 * Two callbacks: one takes a BaseOAuthLogin, the other an isManualMain flag.
 */
package com.teltatra.sdk.allin.channel.google.acccount.interfaces;

import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.BaseOAuthLogin;

public interface LoginTypeDisplayLoadListener {
    void onLoadMainLoginTypeSuccess(BaseOAuthLogin oAuthLogin);
    void onbackMainLoginView(boolean isManualMain);
}
