/*
 * Callback that is handed an AllinWebView when adding one succeeds.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

public interface AddAllinWebViewListener {
    void success(AllinWebView allinWebView);
}
