/*
 * JavaScript bridge named CloseWebView. Any message from the page, whatever its content, closes
 * the web view registered under the given client id and then destroys it; an unknown id does
 * nothing.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.content.Context;

public class NativeJSCloseWebView extends JavaScriptDefaultInterface {
    public NativeJSCloseWebView(final Context context, String url, final int gameWebViewClientId) {
        super(url, gameWebViewClientId, "CloseWebView", new AllInWebViewListener() {

            @Override
            public void didReceiveJSMessage(String str) {
                BaseWebView allInWebView = BaseWebView.getBaseWebView(gameWebViewClientId);
                if (allInWebView != null) {
                    allInWebView.removeSelfOrFinish();
                    allInWebView.onDestroy();
                }
            }
        });
    }
}
