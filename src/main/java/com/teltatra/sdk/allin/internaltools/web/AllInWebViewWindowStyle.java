/*
 * The two launch styles of the web container: full screen or floating.
 */
package com.teltatra.sdk.allin.internaltools.web;

public enum AllInWebViewWindowStyle {
    FullScreen,
    Floating,
}
