/*
 * Callback receiving a page title string and an int progress value.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

public interface AllinWebChromeClientListener {
    void onReceivedTitle(String title);

    void onProgressChanged(int newProgress);
}
