/*
 * Callback taking one visibility int, View.VISIBLE or View.GONE per its doc.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

public interface AllinWebViewCloseButtonVisibilityListener {

    /**
     * @param visible View.VISIBLE View.GONE
     */
    void visibility(int visible);
}
