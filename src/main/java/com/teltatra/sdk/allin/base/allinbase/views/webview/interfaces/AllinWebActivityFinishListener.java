/*
 * Callback with a single no-argument finish notification, carrying no data.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

public interface AllinWebActivityFinishListener {
    void finish();
}
