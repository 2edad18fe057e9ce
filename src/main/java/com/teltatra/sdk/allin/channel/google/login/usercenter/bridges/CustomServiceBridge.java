/*
 * Handles the page's "customService" command by opening customer service through AllinApiProxy.
 * The URL is ignored and the page gets no reply.
 */
package com.teltatra.sdk.allin.channel.google.login.usercenter.bridges;

import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.channel.google.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.webview.bridge.BaseJSBridge;

public class CustomServiceBridge extends BaseJSBridge {

    public static final String COMMAND = "customService";

    public CustomServiceBridge() {
    }

    @Override
    public void executeIFrameJS(KwaiWebView baseWebView, String url) {
        // No exception handling here, so any failure reaches the caller.
        AllinApiProxy.openCustomService();
    }

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }

}
