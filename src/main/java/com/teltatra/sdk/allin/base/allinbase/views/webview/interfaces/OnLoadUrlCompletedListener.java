/*
 * Callback that receives the AllinWebView that raised the page-finished event, per its doc.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

public interface OnLoadUrlCompletedListener {

    /**
     * 接收onPageFinished回调
     *
     * @param webView 完成回调的对象
     */
    void completed(AllinWebView webView);
}
