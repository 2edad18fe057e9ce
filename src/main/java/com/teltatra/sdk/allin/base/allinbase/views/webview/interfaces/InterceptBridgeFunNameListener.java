package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

/**
 * Notified with the name of a bridge function.
 */
public interface InterceptBridgeFunNameListener {
    /**
     * 返回方法名
     *
     * @param funName 方法名
     */
    void funName(String funName);
}
