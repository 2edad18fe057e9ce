/*
 * Callback with a single no-argument close notification, carrying no data.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

public interface AllinWebViewCloseContainerListener {
    void close();
}
