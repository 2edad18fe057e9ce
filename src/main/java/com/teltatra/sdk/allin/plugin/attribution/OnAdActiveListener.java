/*
 * Receives the activation result as a code string and a message that may be null.
 */
package com.teltatra.sdk.allin.plugin.attribution;

/**
 * 广告上报
 */
public interface OnAdActiveListener {
    void onComplete(String code, String msg);
}
