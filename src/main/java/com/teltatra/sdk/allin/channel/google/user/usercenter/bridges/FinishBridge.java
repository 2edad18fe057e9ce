/*
 * Closes the web container hosting the page when it calls the "finish" bridge; a null web view is
 * skipped without error, and the URI is ignored.
 */
package com.teltatra.sdk.allin.channel.google.user.usercenter.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;

public class FinishBridge extends BaseBridge {
    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        if (allinWebView != null) {
            allinWebView.closeContainer();
        }
    }

    @Override
    public String getBridgeName() {
        return "finish";
    }
}
