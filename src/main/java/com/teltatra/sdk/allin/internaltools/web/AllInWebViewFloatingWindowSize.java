package com.teltatra.sdk.allin.internaltools.web;

/**
 * Size of the floating web view in pixels, stored as passed.
 */
public class AllInWebViewFloatingWindowSize {
    public int width;
    public int height;

    public AllInWebViewFloatingWindowSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
