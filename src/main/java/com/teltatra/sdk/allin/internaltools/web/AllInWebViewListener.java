/*
 * Receives the string payload sent to a registered JS bridge tag.
 */
package com.teltatra.sdk.allin.internaltools.web;

public interface AllInWebViewListener {
    void didReceiveJSMessage(String arg);
}
