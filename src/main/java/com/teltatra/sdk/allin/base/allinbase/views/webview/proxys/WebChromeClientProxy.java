/*
 * Adds no overrides, so it behaves exactly like the default WebChromeClient.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.proxys;

import android.webkit.WebChromeClient;

public class WebChromeClientProxy extends WebChromeClient {
}
