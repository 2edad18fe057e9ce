/*
 * Shows a web page as an overlay view inside an activity's content frame, with only a progress bar
 * around the WebView and no title or toolbar. processIntent reads the hide_progress flag, and
 * initView binds the WebView and progress bar from the named layout. The base class then drives
 * loading and progress through the overridden hooks. Closing removes the view from the content
 * frame rather than finishing the activity, and the title, page-finish and title-bar callbacks do
 * nothing.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;

public class GameStyleFloatWebView extends BaseWebView {
    /**
     * Set by the attrs constructors and again in initView; removeSelfOrFinish and loadUrl act only
     * when it is an Activity.
     */
    private Context mContext;
    WebView webView;
    boolean hideProgress;
    ProgressBar progressBar;

    public GameStyleFloatWebView(Activity context, Intent intent) {
        super(context, intent);
    }

    public GameStyleFloatWebView(Activity context, AttributeSet attrs, Intent intent) {
        super(context, attrs, intent);
        mContext = context;
    }

    public GameStyleFloatWebView(Activity context, AttributeSet attrs, int defStyleAttr, Intent intent) {
        super(context, attrs, defStyleAttr, intent);
        mContext = context;
    }

    @Override
    protected void processIntent(Bundle bundle) {
        if (bundle != null) {
            // A missing key reads as false, so progress is shown unless the intent asks otherwise.
            hideProgress = bundle.getBoolean("hide_progress");
        }
    }

    @Override
    protected String getLayoutName() {
        return "allin_teltatra_game_float_webview";
    }

    @Override
    protected void initView(Context context) {
        mContext = context;
        webView = findViewById(ResUtil.getId(context, "webview"));
        progressBar = findViewById(ResUtil.getId(mContext, "progressBar"));
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void removeSelfOrFinish() {
        if (mContext instanceof Activity) {
            // Detaches this view from the window's android.R.id.content frame; the host activity
            // keeps running.
            FrameLayout content = ((Activity) mContext).getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            content.removeView(this);
        }
    }

    @Override
    public void loadUrl() {
        if ((mContext instanceof Activity)) {
            // iFrameJSParser receives originUrl as both arguments; only when it returns false is
            // the URL loaded directly into the WebView.
            if (!webViewJsBridgeProxyManager.iFrameJSParser(this,originUrl, originUrl)) {
                webView.loadUrl(originUrl);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        return false;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    protected void showProgressBar(int newProgress) {
        // With hide_progress set, progress updates are dropped and the bar keeps whatever state
        // the layout gave it.
        if (hideProgress){
            return;
        }
        progressBar.setProgress(newProgress);
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    protected void hideProgressBar() {
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onPageLoadFinished(String url) {

    }

    @Override
    public boolean canCleanCookie() {
        return false;
    }

    @Override
    public WebViewJsBridgeProxyManager.TitleBarListener getTitleBarListener() {
        return new WebViewJsBridgeProxyManager.TitleBarListener() {
            @Override
            public void setRightBtnText(String text, OnClickListener onClickListener) {

            }

            @Override
            public void setRightRedDotVisible(boolean visible) {

            }
        };
    }
}
