package com.teltatra.sdk.allin.internaltools.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

/**
 * webView JSBridge 代理
 */
public interface JSBridgeProxy {

    /**
     * 解析JS的url scheme
     */
    boolean jsParser(BaseWebView allInWebView, WebViewJsBridgeProxyManager.TitleBarListener titleBarListener,
                     Activity activity, String urlPath, String originUrl);

    /**
     * 页面加载完成回调
     */
    void onPageLoaded(final WebView view, WebViewJsBridgeProxyManager.TitleBarListener titleBarListener);

    /**
     * 返回键监听
     */
    void onBackPressed(WebView webView, Activity mContext);

    /**
     * 生命周期回调
     */
    void onDestory(String originUrl);

    /**
     * 生命周期回调
     */
    void onActivityResult(final WebView webView, Activity mContext, int requestCode, int resultCode, Intent data);

    /**
     * 权限申请回调
     */
    void onRequestPermissionsResult(final WebView mWebView, Activity mContext, int requestCode, String[] permissions, int[] grantResults);

    /**
     * 同步Cookie
     */
    public void syncCookie(String url);
}
