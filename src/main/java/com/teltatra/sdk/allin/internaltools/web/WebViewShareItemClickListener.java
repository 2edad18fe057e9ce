/*
 * Callback that receives the option string of a tapped share icon.
 */
package com.teltatra.sdk.allin.internaltools.web;

public interface WebViewShareItemClickListener {
    void onClick(String str);
}
