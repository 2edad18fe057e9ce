/*
 * Opens the account manager of the OAuth singleton when the page calls the "accountManager"
 * bridge; the request URI is not read.
 */
package com.teltatra.sdk.allin.channel.google.user.usercenter.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.google.acccount.OverseaOAuthManager;

public class AccountManagerBridge extends BaseBridge {

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        try {
            OverseaOAuthManager.getInstance().showAccountManager();
        } catch (Exception e) {
            // Any exception from the manager is printed and swallowed, and the page gets no reply
            // either way.
            e.printStackTrace();
        }
    }

    @Override
    public String getBridgeName() {
        return "accountManager";
    }
}
