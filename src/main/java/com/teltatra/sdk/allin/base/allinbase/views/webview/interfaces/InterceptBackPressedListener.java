package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

/**
 * Asked on back press, before the default back handling runs.
 */
public interface InterceptBackPressedListener {
    /**
     * 为 {@code true} 则拦截返回键处理
     *
     * @param webView AllinWebView
     * @return 是否拦截返回键处理
     */
    boolean interceptBack(AllinWebView webView);
}
