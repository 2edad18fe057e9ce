/*
 * FrameLayout holding a WebView built on the application context, with a 3 dp horizontal progress
 * bar added after it so the bar draws on top. A WebChromeClient drives the bar from page progress
 * and passes titles and progress to an optional WebListener. shouldOverrideUrl asks an optional
 * OverrideUrlCallback, and originUrl is only stored for callers. Detaching from the window
 * destroys the WebView and sets the field to null, so getWebView returns null afterwards.
 */
package com.teltatra.sdk.allin.base.allinbase.views.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;

public class KwaiWebView extends FrameLayout {

    private static final String TAG = "KwaiWebView";

    private WebView webView;

    private ProgressBar progressBar;
    private String originUrl;
    private OverrideUrlCallback overrideUrlCallback;
    private WebListener webListener;

    public void setWebListener(WebListener webListener) {
        this.webListener = webListener;
    }

    public KwaiWebView(Context context) {
        this(context, null);
    }

    public KwaiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The WebView gets the application context, not the caller's context, so it holds no
        // reference to an Activity passed in.
        webView = new WebView(context.getApplicationContext());
        ViewGroup.LayoutParams webLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webLayoutParams);
        webView.setVerticalScrollBarEnabled(false);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 3));
        progressBar.setLayoutParams(param);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(context.getDrawable(ResUtil.getDrawable(context, "allin_teltatra_base_webview_progress_line")));

        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(webView);
        addView(progressBar);

        initWebView();
    }

    private int dpToPx(Context context, int dp){
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 2.75, 3 dp gives 8.25 + 0.5 = 8.75, which
        // truncates to 8.
        return (int) (dp * scale + 0.5f);
    }

    private void initWebView() {
        webView.setBackgroundColor(0xffffffff);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // Pages are loaded from the network rather than from the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setAllowFileAccess(true);

        settings.setDomStorageEnabled(true);
        // 设置webView缓存
        settings.setAppCacheMaxSize(1024*1024*8);
        String appCachePath = getContext().getApplicationContext().getCacheDir()
                .getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Remote debugging of page contents is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(
                (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Flog.d(TAG, "onReceivedTitle:" + title);
                // Empty or null titles are logged but not forwarded.
                if (!TextUtils.isEmpty(title) && webListener != null) {
                    webListener.onReceivedTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                Flog.d(TAG, "onProgressChanged:" + newProgress);
                progressBar.setProgress(newProgress);
                // Only exactly 100 hides the bar; any lower value shows it again, so a new load
                // brings it back.
                if (newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (webListener != null) {
                    webListener.onProgressChanged(newProgress);
                }
            }
        });
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    /**
     * Returns the callback's answer, or false when no callback is set.
     */
    public boolean shouldOverrideUrl(String url) {
        if (overrideUrlCallback != null) {
            return overrideUrlCallback.loadUrl(url);
        }
        return false;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Teardown runs on every detach; after it the webView field is null.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearWebView();
    }

    private void clearWebView() {
        if (webView == null) {
            return;
        }

        // Loading stops and the chrome client is removed before the content is cleared, so no
        // further callbacks reach the progress bar or the listener; the WebView leaves its parent
        // before destroy().
        try {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) (parent)).removeView(webView);
            }
            webView.destroy();
            // A later detach then returns at the null check instead of touching a destroyed
            // WebView.
            webView = null;
        } catch (Exception e) {
            // Failures are only printed; webView stays set if the exception came before the
            // assignment.
            e.printStackTrace();
        }
    }

    public interface OverrideUrlCallback {
        /**
         * Webview Url Override callback
         */
        boolean loadUrl(String url);
    }

    public void setOverrideUrlCallback(OverrideUrlCallback overrideUrlCallback) {
        this.overrideUrlCallback = overrideUrlCallback;
    }

    public interface WebListener {
        void onReceivedTitle(String title);
        void onProgressChanged(int newProcess);
    }

    /**
     * Empty defaults, so a listener can override only the callback it needs.
     */
    public static abstract class WebListenerImpl implements WebListener {

        @Override
        public void onReceivedTitle(String title) {

        }

        @Override
        public void onProgressChanged(int newProcess) {

        }
    }
}
