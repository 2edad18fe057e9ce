/*
 * Handles the "finish" command by closing the hosting activity when the view's context is one, and
 * otherwise does nothing.
 */
package com.teltatra.sdk.allin.channel.google.webview.bridge;

import android.app.Activity;

import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;

public class FinishBridge extends BaseJSBridge {

    @Override
    public void executeIFrameJS(KwaiWebView webView, String frameJS) {
        if (webView.getContext() instanceof Activity) {
            ((Activity) webView.getContext()).finish();
        }
    }

    @Override
    public String getBridgeCommand() {
        return "finish";
    }
}
