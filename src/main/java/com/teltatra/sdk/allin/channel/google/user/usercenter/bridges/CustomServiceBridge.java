/*
 * Passes the page's "customService" call on to AllinApiProxy.openCustomService and ignores the
 * URI. With no config or dynamic parameter listener set, the call does nothing, and the page gets
 * no reply.
 */
package com.teltatra.sdk.allin.channel.google.user.usercenter.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;

public class CustomServiceBridge extends BaseBridge {
    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        AllinApiProxy.openCustomService();
    }

    @Override
    public String getBridgeName() {
        return "customService";
    }
}
