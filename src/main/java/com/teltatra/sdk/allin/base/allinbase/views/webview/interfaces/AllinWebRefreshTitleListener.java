/*
 * Callback that receives one title string through refresh.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

public interface AllinWebRefreshTitleListener {

    void refresh(String title);

}
