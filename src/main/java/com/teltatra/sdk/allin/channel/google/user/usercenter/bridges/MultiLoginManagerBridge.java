/*
 * Logs the request URI and opens the multi-login screen of the OAuth singleton when the page calls
 * "multiLogin".
 */
package com.teltatra.sdk.allin.channel.google.user.usercenter.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.google.acccount.OverseaOAuthManager;

public class MultiLoginManagerBridge extends BaseBridge {
    private static final String TAG = "MultiLoginManagerBridge";

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        Flog.d(TAG, "url:" + uri);
        // There is no try block here, so unlike the account manager bridge, any exception from the
        // manager reaches the caller.
        OverseaOAuthManager.getInstance().showMultiLogin();
    }

    @Override
    public String getBridgeName() {
        return "multiLogin";
    }
}
