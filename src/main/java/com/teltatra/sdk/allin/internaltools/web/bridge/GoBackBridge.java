/*
 * Handles the goBack command by moving the WebView one step back in its own history.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import com.teltatra.sdk.allin.internaltools.web.BaseWebView;

public class GoBackBridge extends BaseJSBridge {

    @Override
    public String getBridgeCommand() {
        return "goBack";
    }

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        // With no earlier page the command does nothing; it never closes the screen.
        if (baseWebView.getWebView().canGoBack()) {
            baseWebView.getWebView().goBack();
        }
    }
}
