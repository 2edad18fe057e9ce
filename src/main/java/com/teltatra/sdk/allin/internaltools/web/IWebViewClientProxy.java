/*
 * Lets a WebViewClient hand URL-loading override decisions to another object.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.webkit.WebView;

/**
 * webViewClient 回调方法监听
 */
public interface IWebViewClientProxy {
    boolean shouldOverrideUrlLoading(WebView view, String url);
}
