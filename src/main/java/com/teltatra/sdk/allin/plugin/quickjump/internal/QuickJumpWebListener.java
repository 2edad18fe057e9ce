/*
 * Holds one callback, onDestory, for the user of the web screen.
 */
package com.teltatra.sdk.allin.plugin.quickjump.internal;

/**
 * @description: 外层webview的消息可以通过如下接口回调给使用方
 **/
public interface QuickJumpWebListener {

    public void onDestory();
}
