/*
 * Callback that receives the string result of a callJS invocation.
 */
package com.teltatra.sdk.allin.internaltools.web;

public interface AllInWebViewJSBridgeCallListener {
    void onResult(String par);
}
