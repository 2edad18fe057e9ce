/*
 * Callbacks that the owner of an AllInWebViewClient implements to set up WebSettings, follow page
 * loads, handle share clicks, block chosen URLs and clean up on destroy.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.webkit.WebSettings;

public interface AllInWebViewClientListener {

    //保留接口，webView生命周期内的onDestroy事件，可以做一些清除工作
    void onDestroy();

    void initWebSetting(AllInWebViewClient webViewClient, WebSettings settings);

    void didStartLoad(AllInWebViewClient webViewClient);

    void didFinishLoad(AllInWebViewClient webViewClient);

    void didClickWebViewShareOption(AllInWebViewClient webViewClient, String arg);

    //url能否被拦截，某些情况需要不需要加载某个url，直接拦截
    boolean shouldDenyRequest(AllInWebViewClient webViewClient, String url);


}
