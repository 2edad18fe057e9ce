package com.teltatra.sdk.allin.plugin.quickjump.internal.webview;

import android.webkit.WebViewClient;

/**
 * The web client of QuickJumpWebViewActivity, which overrides onPageFinished to refresh its
 * back/forward buttons; pages load in the view as a plain WebViewClient loads them.
 */
public class QuickJumpWebViewClient extends WebViewClient {
}
