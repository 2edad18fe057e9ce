/*
 * Sends each URL load in the web view through two checks before the platform default: first the JS
 * bridge registry, then KwaiWebView's own shouldOverrideUrl. Both overloads run the same sequence;
 * the WebResourceRequest one applies from Android N, and the String one serves older versions.
 * Returning true cancels the load.
 */
package com.teltatra.sdk.allin.channel.google.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;

public class GoogleWebViewClient extends WebViewClient {
    private static final String TAG = GoogleWebViewClient.class.getSimpleName();
    private KwaiWebView kwaiWebView;
    private WebViewJsBridges proxyManager;

    public GoogleWebViewClient(KwaiWebView kwaiWebView, WebViewJsBridges proxyManager) {
        this.kwaiWebView = kwaiWebView;
        this.proxyManager = proxyManager;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        Flog.d(TAG, "shouldOverrideUrlLoading WebResourceRequest:" + url);
        // An empty URL is swallowed rather than loaded.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        // Bridge URLs are consumed here, so the web view never tries to navigate to the custom
        // scheme.
        if (proxyManager != null && proxyManager.iFrameJSParser(kwaiWebView, url)) {
            return true;
        }

        if (kwaiWebView != null && kwaiWebView.shouldOverrideUrl(url)) {
            return true;
        }
        // Falling through to the default lets the web view load the URL itself.
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        Flog.d(TAG, "shouldOverrideUrlLoading:" + url);
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        if (proxyManager != null && proxyManager.iFrameJSParser(kwaiWebView, url)) {
            return true;
        }
        if (kwaiWebView != null && kwaiWebView.shouldOverrideUrl(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
