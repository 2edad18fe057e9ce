/*
 * Mutable launch options for the web container: window style, orientation, which chrome to hide,
 * the target activity, cache clearing, floating window geometry and share values. Each option is
 * exposed both as a field or accessor pair, and the public fields can be written directly without
 * going through the setters.
 */
package com.teltatra.sdk.allin.internaltools.web;

import java.util.ArrayList;

public class AllInWebViewConfig {
    // web容器启动的样式：全屏或浮窗
    public AllInWebViewWindowStyle windowStyle = AllInWebViewWindowStyle.FullScreen;
    // 屏幕定向
    public AllInWebViewOrientation orientation = AllInWebViewOrientation.AUTO;

    public boolean hideToolBar;
    public boolean hideTitle;
    public boolean hideProgressBar;
    /**
     * Stored as a raw Class with no check that it names an Activity. It is null until
     * setTargetActivityClass is called.
     */
    private Class targetActivityClass;
    /**
     * Defaults to true, the same default the activity uses when its clear-cache extra is absent.
     */
    private boolean clearCache = true;
    // Floating 浮窗左上角的坐标
    public AllInWebViewFloatingWindowLocation floatWindowTopLeftCornerPoint;
    // Floating 浮窗的尺寸
    public AllInWebViewFloatingWindowSize floatingWindowSize;

    /**
     * The setter stores the caller's list itself without copying it, so later changes to that list
     * are visible through this config. It is null until set.
     */
    public ArrayList<String> shareValue;

    public Class getTargetActivityClass() {
        return targetActivityClass;
    }

    public void setTargetActivityClass(Class targetActivityClass) {
        this.targetActivityClass = targetActivityClass;
    }

    public boolean isClearCache() {
        return clearCache;
    }

    public void setClearCache(boolean clearCache) {
        this.clearCache = clearCache;
    }

    /**
     * Both floating window values stay null until they are set.
     */
    public AllInWebViewFloatingWindowLocation getFloatWindowTopLeftCornerPoint() {
        return floatWindowTopLeftCornerPoint;
    }

    public void setFloatWindowTopLeftCornerPoint(AllInWebViewFloatingWindowLocation floatWindowTopLeftCornerPoint) {
        this.floatWindowTopLeftCornerPoint = floatWindowTopLeftCornerPoint;
    }

    public AllInWebViewFloatingWindowSize getFloatingWindowSize() {
        return floatingWindowSize;
    }

    public void setFloatingWindowSize(AllInWebViewFloatingWindowSize floatingWindowSize) {
        this.floatingWindowSize = floatingWindowSize;
    }

    public AllInWebViewWindowStyle getWindowStyle() {
        return windowStyle;
    }

    public void setWindowStyle(AllInWebViewWindowStyle windowStyle) {
        this.windowStyle = windowStyle;
    }

    public boolean isHideToolBar() {
        return hideToolBar;
    }

    public void setHideToolBar(boolean hideToolBar) {
        this.hideToolBar = hideToolBar;
    }

    public ArrayList<String> getShareValue() {
        return shareValue;
    }

    public void setShareValue(ArrayList<String> shareValue) {
        this.shareValue = shareValue;
    }

    /**
     * This config defaults to AUTO, while the activity falls back to Portrait when no orientation
     * extra is given.
     */
    public AllInWebViewOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(AllInWebViewOrientation orientation) {
        this.orientation = orientation;
    }

    public boolean isHideProgressBar() {
        return hideProgressBar;
    }

    public void setHideProgressBar(boolean hideProgressBar) {
        this.hideProgressBar = hideProgressBar;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }
}
