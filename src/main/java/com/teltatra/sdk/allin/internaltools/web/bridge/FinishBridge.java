/*
 * Handles the finish command by closing the hosting screen; the URL is not read.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.app.Activity;

import com.teltatra.sdk.allin.internaltools.web.BaseWebView;

public class FinishBridge extends BaseJSBridge {

    @Override
    public String getBridgeCommand() {
        return "finish";
    }

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        // Only an Activity context can be finished; any other context makes the command a no-op.
        if (baseWebView.getContext() instanceof Activity) {
            ((Activity) baseWebView.getContext()).finish();
        }
    }
}
