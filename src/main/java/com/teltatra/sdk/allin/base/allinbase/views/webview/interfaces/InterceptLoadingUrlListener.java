package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

/**
 * Lets callers take over URL loading before the default handling runs.
 */
public interface InterceptLoadingUrlListener {
    /**
     * 返回 true 不再执行原方法逻辑
     *
     * @param webView WebView
     * @param url     打开的URL
     *
     * @return 为 {@code true} 不再执行原方法逻辑
     */
    boolean load(AllinWebView webView, String url);
}
