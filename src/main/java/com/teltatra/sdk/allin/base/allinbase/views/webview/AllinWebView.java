package com.teltatra.sdk.allin.base.allinbase.views.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.FinishActivityBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.ReloadBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.SendDataToJSBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.ShowToastBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.holders.AllinWebViewCacheHolder;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebChromeClientListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebRefreshTitleListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebViewCloseButtonVisibilityListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebViewCloseContainerListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.InterceptBridgeFunNameListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.InterceptLoadingUrlListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.OnLoadUrlCompletedListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebChromeClientProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllinWebView extends FrameLayout {
    private static final String TAG = "AllinWebView";

    /**
     * Bridges keyed by getBridgeName(); registering a second bridge with the same name replaces
     * the first, defaults included.
     */
    private final Map<String, BaseBridge> mBridgeMap = new HashMap<>();
    /**
     * Cookie name to value pairs written into CookieManager on each loadUrl; a later addCookie
     * with the same name overwrites the earlier value.
     */
    private final Map<String, String> mUrlCookie = new HashMap<>();
    /**
     * Host of the last URL passed to loadUrl, null before the first load; isLoadedHost compares
     * page URLs against it.
     */
    private String mLoadedHost;
    private WebView mMainWebView;
    /**
     * Overlay WebView for the timeout page; it stays GONE until a timeout or connection error and
     * is added after the main layout, so it draws on top.
     */
    private WebView mTimeoutWebView;
    private ProgressBar mProgressBar;
    private InterceptBridgeFunNameListener mInterceptBridgeFunNameListener;
    private InterceptLoadingUrlListener mInterceptLoadingUrlListener;
    private AllinWebRefreshTitleListener mWebRefreshTitleListener;
    private AllinWebViewCloseContainerListener mWebViewCloseContainerListener;
    private AllinWebViewCloseButtonVisibilityListener mAllinWebViewCloseButtonVisibilityListener;
    private AllinWebChromeClientListener mWebChromeClientListener;
    private OnLoadUrlCompletedListener mLoadUrlCompletedListener;
    private WebChromeClientProxy mWebChromeClientProxy;
    /**
     * When false, showTimeoutWebView does nothing, so neither the delay nor a connection error
     * brings up the timeout page.
     */
    private boolean mTimeoutEnable = true;
    /**
     * Delay in milliseconds between starting a load and showing the timeout page; 10000 gives ten
     * seconds. It is read when the runnable is posted, so a change affects only later loads and
     * reloads.
     */
    private long mTimeoutMills = 10000;
    /**
     * Page loaded into the timeout WebView the first time it is shown.
     */
    private String mTimeoutPageUrl = "file:///android_asset/web/page_timeout.html";
    /**
     * Created with no Looper argument, so it binds to the thread that constructs the view and
     * every posted runnable runs there.
     */
    private Handler mHandler = new Handler();

    public AllinWebView(Context context) {
        this(context, null);
    }

    public AllinWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllinWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Order matters: the main WebView and its progress bar are added first and the timeout WebView
     * second, so the overlay stacks above; default bridges are registered last, inside the
     * constructor, so they exist before any loadUrl call.
     */
    private void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        addMainWebView(context);
        addTimeoutWebView(context);

        // Turns on remote debugging of web contents, a process-wide setting, only when the global
        // log tag is loggable at DEBUG.
        if (Log.isLoggable(Flog.globalTag, android.util.Log.DEBUG)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        registerDefaultBridge();
    }

    /**
     * Builds a vertical LinearLayout with the progress bar above the main WebView, then attaches
     * the chrome client, view client and settings; -1 in the layout params is MATCH_PARENT.
     */
    private void addMainWebView(Context context) {
        LinearLayout llBx = new LinearLayout(getContext());
        llBx.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        llBx.setOrientation(LinearLayout.VERTICAL);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, getResources()
                .getDimensionPixelSize(ResUtil.getDimen(context, "allin_teltatra_3px")));
        mProgressBar.setLayoutParams(layoutParams);
        // Range 0 to 100 matches the progress values WebChromeClient reports in onProgressChanged.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        Drawable progressDrawable = context.getDrawable(
                ResUtil.getDrawable(context, "allin_teltatra_base_webview_progress_line"));
        mProgressBar.setProgressDrawable(progressDrawable);
        llBx.addView(mProgressBar);

        // The WebView comes from the cache holder rather than being constructed here; destroy
        // calls prepareWebView on the same holder afterwards.
        mMainWebView = AllinWebViewCacheHolder.acquireWebViewInternal(context);
        mMainWebView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // Color 0 is fully transparent, so the container shows through until the page paints.
        mMainWebView.setBackgroundColor(0);
        mMainWebView.setVerticalScrollBarEnabled(false);

        // Takes these three JavaScript interface names out of the acquired WebView so pages cannot
        // call objects under them.
        mMainWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mMainWebView.removeJavascriptInterface("accessibility");
        mMainWebView.removeJavascriptInterface("accessibilityTraversal");

        mMainWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        llBx.addView(mMainWebView);

        addView(llBx);

        initWebChromeClient();
        initWebViewClient();
        initWebViewSettings(mMainWebView);
    }

    /**
     * Gives the overlay the same view options as the main WebView, but it starts GONE and gets its
     * own client that answers only the reload bridge.
     */
    private void addTimeoutWebView(Context context) {
        mTimeoutWebView = AllinWebViewCacheHolder.acquireWebViewInternal(context);
        mTimeoutWebView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        mTimeoutWebView.setBackgroundColor(0);
        mTimeoutWebView.setVerticalScrollBarEnabled(false);

        mTimeoutWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mTimeoutWebView.removeJavascriptInterface("accessibility");
        mTimeoutWebView.removeJavascriptInterface("accessibilityTraversal");

        mTimeoutWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mTimeoutWebView.setVisibility(View.GONE);
        addView(mTimeoutWebView);

        mTimeoutWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String originUrl) {
                Uri uri = Uri.parse(originUrl);
                String schema = uri.getScheme();
                String funName = uri.getAuthority();

                if ("jsbridge".equals(schema) && "reload".equals(funName)) {
                    ReloadBridge.getInstance().executeIFrameJS(AllinWebView.this, uri);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, originUrl);
            }

            // Same check for the request-based callback delivered on API 21 and above.
            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String schema = uri.getScheme();
                String funName = uri.getAuthority();

                if ("jsbridge".equals(schema) && "reload".equals(funName)) {
                    ReloadBridge.getInstance().executeIFrameJS(AllinWebView.this, uri);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        initWebViewSettings(mTimeoutWebView);
    }

    /**
     * Forwards title and progress events from the main WebView to the listeners and treats full
     * progress as the end of the load.
     */
    private void initWebChromeClient() {
        mMainWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Flog.d(TAG, "onReceivedTitle:" + title);
                // 获取到的title不为空，使用不为空的title
                if (!TextUtils.isEmpty(title) && mWebChromeClientListener != null) {
                    mWebChromeClientListener.onReceivedTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Flog.d(TAG, "onProgressChanged:" + newProgress + ", url: " + view.getUrl());
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                    // At 100 the load counts as done: the pending timeout is cancelled, the bar is
                    // hidden and the completion listener is told. The completion call sits inside
                    // the progress bar check, which holds because addMainWebView always sets the
                    // bar.
                    if (newProgress >= 100) {
                        mHandler.removeCallbacks(mShowTimeoutPageRunnable);
                        mProgressBar.setVisibility(GONE);

                        if (mLoadUrlCompletedListener != null) {
                            mLoadUrlCompletedListener.completed(AllinWebView.this);
                        }
                    }
                }
                if (mWebChromeClientListener != null) {
                    mWebChromeClientListener.onProgressChanged(newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // With a proxy set, the proxy decides and its result is returned; without one the
                // base class answers and opens no chooser.
                if (mWebChromeClientProxy != null) {
                    return mWebChromeClientProxy.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                } else {
                    return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
            }
        });
    }

    /**
     * Applied to both WebViews, so the timeout page also runs JavaScript and uses the same cache
     * and storage options as the main page.
     */
    private void initWebViewSettings(WebView webView) {
        WebSettings tempSettings = webView.getSettings();
        tempSettings.setJavaScriptEnabled(true);
        tempSettings.setUseWideViewPort(true);
        tempSettings.setLoadWithOverviewMode(true);
        tempSettings.setSupportZoom(true);
        tempSettings.setBuiltInZoomControls(false);
        tempSettings.setDisplayZoomControls(false);
        tempSettings.setDefaultTextEncodingName("UTF-8");
        tempSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        // Pages load from the network instead of the HTTP cache; the app cache path points at the
        // application cache directory.
        tempSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        tempSettings.setAllowFileAccess(true);
        tempSettings.setDomStorageEnabled(true);
        tempSettings.setAppCacheEnabled(true);
        tempSettings.setAppCachePath(getContext().getApplicationContext().getCacheDir().getAbsolutePath());
        tempSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    /**
     * Routes navigation from the main WebView: some errors bring up the timeout page, page finish
     * cancels the timeout, and URL loads are split between the WebView, registered bridges, the
     * title listener and the loading listener.
     */
    private void initWebViewClient() {
        mMainWebView.setWebViewClient(new WebViewClient() {
            @TargetApi(23)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int errCode = error.getErrorCode();
                    Flog.d(TAG, "higher onReceivedError->error.errorCode: " + errCode
                            + ", error.desc: " + error.getDescription());
                    Flog.d(TAG, "higher onReceivedError->uri=" + request.getUrl());
                    // Only main-frame failures count, so a failing image or script inside the page
                    // does not bring up the timeout view.
                    if (request.isForMainFrame()) {
                        handleOnReceivedError(errCode);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errCode, String desc, String failingUrl) {
                super.onReceivedError(webView, errCode, desc, failingUrl);
                // On M and above the request-based overload handles errors, so this legacy one
                // returns early and each error is handled once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                Flog.d(TAG, "lower onReceivedError->error.errorCode: " + errCode + ", error.desc: " + desc);
                Flog.d(TAG, "lower onReceivedError->uri=" + failingUrl);
                handleOnReceivedError(errCode);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Only logs; the decision on the certificate stays with the base class.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                Flog.d(TAG, "onReceivedSslError->error=" + sslError.toString());
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String originUrl) {
                Uri uri = Uri.parse(originUrl);
                Flog.d(TAG, "shouldOverrideUrlLoading->uri=" + uri.toString());
                String schema = uri.getScheme();
                String funName = uri.getAuthority();
                if (TextUtils.isEmpty(schema) || TextUtils.isEmpty(funName)) {
                    return false;
                }
                Flog.d(TAG, "shouldOverrideUrlLoading->schema=" + schema + ", funName=" + funName);
                // The listener sees the authority of every URL that has both parts, web hosts
                // included, before any routing decision.
                if (mInterceptBridgeFunNameListener != null) {
                    mInterceptBridgeFunNameListener.funName(funName);
                }
                // http and https load normally. A jsbridge URL reaches a bridge only when the
                // current page has the host recorded by loadUrl and a bridge is registered under
                // that authority; otherwise it falls through to the checks below.
                if ("http".equals(schema) || "https".equals(schema)) {
                    return false;
                } else if ("jsbridge".equals(schema) && isLoadedHost(view.getUrl())) {
                    BaseBridge baseBridge = mBridgeMap.get(funName);
                    if (baseBridge != null) {
                        Flog.d(TAG, "shouldOverrideUrlLoading->executeIFrameJS uri=" + uri);
                        baseBridge.executeIFrameJS(AllinWebView.this, uri);
                        return true;
                    }
                }
                // A setTitle URL with a non-empty name query parameter and a title listener set is
                // consumed here; with an empty name or no listener it falls through.
                if (uri.toString().startsWith("com.kwai.game.sdk://setTitle")) {
                    //刷新标题
                    String name = uri.getQueryParameter("name");
                    Flog.e(TAG, "refresh title =" + name);
                    if (!TextUtils.isEmpty(name) && mWebRefreshTitleListener != null) {
                        mWebRefreshTitleListener.refresh(name);
                        return true;
                    }
                }
                // Any URL still unhandled goes to the loading listener, whose return value goes
                // back to the WebView; with no listener, returning true blocks the load, so
                // unknown schemes never load in the page.
                if (mInterceptLoadingUrlListener != null) {
                    return mInterceptLoadingUrlListener.load(AllinWebView.this, originUrl);
                }
                return true;
            }

            // Request-based twin of the method above with the same routing order; a change to one
            // needs the same change in the other.
            @TargetApi(24)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                Flog.d(TAG, "shouldOverrideUrlLoading->uri=" + uri.toString());
                String schema = uri.getScheme();
                String funName = uri.getAuthority();
                if (TextUtils.isEmpty(schema) || TextUtils.isEmpty(funName)) {
                    return false;
                }
                Flog.d(TAG, "shouldOverrideUrlLoading->schema=" + schema + ", funName=" + funName);
                if (mInterceptBridgeFunNameListener != null) {
                    mInterceptBridgeFunNameListener.funName(funName);
                }
                if ("http".equals(schema) || "https".equals(schema)) {
                    return false;
                } else if ("jsbridge".equals(schema) && isLoadedHost(view.getUrl())) {
                    BaseBridge baseBridge = mBridgeMap.get(funName);
                    if (baseBridge != null) {
                        Flog.d(TAG, "shouldOverrideUrlLoading->executeIFrameJS uri=" + uri);
                        baseBridge.executeIFrameJS(AllinWebView.this, uri);
                        return true;
                    }
                }
                if (uri.toString().startsWith("com.kwai.game.sdk://setTitle")) {
                    //刷新标题
                    String name = uri.getQueryParameter("name");
                    Flog.e(TAG, "refresh title =" + name);
                    if (!TextUtils.isEmpty(name) && mWebRefreshTitleListener != null) {
                        mWebRefreshTitleListener.refresh(name);
                        return true;
                    }
                }
                if (mInterceptLoadingUrlListener != null) {
                    return mInterceptLoadingUrlListener.load(AllinWebView.this, request.getUrl().toString());
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                Flog.d(TAG, "onPageStarted->url=" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Flog.d(TAG, "onPageFinished, removeCallbacks mShowTimeoutPageRunnable");
                // Page finish cancels the pending timeout just as full progress does; whichever
                // comes first removes it and the other removal finds nothing.
                mHandler.removeCallbacks(mShowTimeoutPageRunnable);
                Flog.d(TAG, "onPageFinished->url=" + url);
            }

            // Only refused connections, timeouts and failed host lookups show the timeout page;
            // other codes are ignored. The delayed show is cancelled and replaced by an immediate
            // post, so the delay does not show the page again for this load, and the view work
            // runs after the callback returns.
            private void handleOnReceivedError(int code) {
                if (code == ERROR_CONNECT          // 拒绝连接，请检查你的 URL
                        || code == WebViewClient.ERROR_TIMEOUT // 连接超时
                        || code == WebViewClient.ERROR_HOST_LOOKUP) { // 未能找到主机，请检查你的URL
                    try {
                        Flog.d(TAG, "handleOnReceivedError, removeCallbacks mShowTimeoutPageRunnable");
                        mHandler.removeCallbacks(mShowTimeoutPageRunnable);
                        mHandler.post(() -> {
                            Flog.d(TAG, "handleOnReceivedError, loadTimeoutPage");
                            showTimeoutWebView();
                        });
                    } catch (Exception e) {
                        Flog.e(TAG, "handleOnReceivedError: " + e.getMessage());
                    }
                }
            }
        });
    }

    public void setTimeoutEnable(boolean mTimeoutEnable) {
        this.mTimeoutEnable = mTimeoutEnable;
    }

    public void setTimeoutMills(long mTimeoutMills) {
        this.mTimeoutMills = mTimeoutMills;
    }

    /**
     * Takes effect only while the timeout WebView has no URL, since showTimeoutWebView loads the
     * page only on first use.
     */
    public void setTimeoutUrl(String url) {
        this.mTimeoutPageUrl = url;
    }

    /**
     * Stops the main load, loads the timeout page on first use only, cancels a pending hide from
     * reload, shows the overlay and clears the title by sending an empty string to the refresh
     * listener.
     */
    private void showTimeoutWebView() {
        Flog.d(TAG, "showTimeoutWebView");
        if (mTimeoutEnable) {
            if (mMainWebView != null) {
                mMainWebView.stopLoading();
            }
            if (TextUtils.isEmpty(mTimeoutWebView.getUrl())) {
                String url = WebConstants.urlWithQueryParams(mTimeoutPageUrl);
                Flog.d(TAG, "showTimeoutWebView, url = " + url);
                mTimeoutWebView.loadUrl(url);
            }
            // Without this removal, a timeout that fires within 100 ms of reload would be hidden
            // again by the pending hide runnable.
            mHandler.removeCallbacks(mHideTimeoutWebViewRunnable);
            if (mTimeoutWebView != null) {
                mTimeoutWebView.setVisibility(VISIBLE);
            }
            if (mWebRefreshTitleListener != null) {
                mWebRefreshTitleListener.refresh("");
            }
        } else {
            Flog.d(TAG, "do nothing, mTimeoutEnable: " + mTimeoutEnable);
        }
    }

    /**
     * True while the overlay is visible; goBack and the delayed hide after reload set it back to
     * false.
     */
    public boolean isTimeout() {
        return mTimeoutWebView != null && mTimeoutWebView.getVisibility() == VISIBLE;
    }

    /**
     * 关闭容器
     */
    public void closeContainer() {
        if (mWebViewCloseContainerListener != null) {
            mWebViewCloseContainerListener.close();
        }
    }

    /**
     * 设置关闭按钮是否可见，VISIBLE/GONE/INVISIBLE
     */
    public void setCloseButtonVisibility(int visibility) {
        if (mAllinWebViewCloseButtonVisibilityListener != null) {
            mAllinWebViewCloseButtonVisibilityListener.visibility(visibility);
        }
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(GONE);
        }
    }

    /**
     * The default headers are copied once, at construction, into a single map, and both
     * SendDataToJSBridge instances get that same map instance. These bridges are registered before
     * any caller's bridges, so a caller bridge with the same name replaces a default.
     */
    private void registerDefaultBridge() {
        // getDefaultHeaders
        Map params = new HashMap<>(KwaiHttp.ins().getKwaiHttpConfig().getKwaiHttpProxy()
                .getDefaultHeaders());
        registerBridge(new SendDataToJSBridge("getDefaultHeaders", params));
        registerBridge(new SendDataToJSBridge("getBaseInfo", params));

        // finishActivity
        registerBridge(new FinishActivityBridge());

        // show toast
        registerBridge(new ShowToastBridge());
    }

    /**
     * A null or empty list is ignored and null entries are skipped; each remaining bridge goes
     * through registerBridge, so a later entry replaces an earlier one with the same name.
     */
    public void registerBridges(List<BaseBridge> bridges) {
        if (bridges == null || bridges.isEmpty()) {
            return;
        }
        for (BaseBridge bridge : bridges) {
            if (bridge == null) {
                continue;
            }
            registerBridge(bridge);
        }
    }

    public void registerBridge(BaseBridge baseBridge) {
        if (baseBridge == null) {
            return;
        }
        mBridgeMap.put(baseBridge.getBridgeName(), baseBridge);
    }

    /**
     * Stored only; the cookies reach CookieManager on the next loadUrl, and reload does not resync
     * them.
     */
    public void addCookie(Map<String, String> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        mUrlCookie.putAll(cookies);
    }

    /**
     * Ignored when the name is empty, the map is null or no bridge is registered under that name,
     * so the bridge has to be registered first.
     */
    public void addBridgeParameters(String bridge, Map<String, Object> parameters) {
        if (TextUtils.isEmpty(bridge) || parameters == null) {
            return;
        }
        BaseBridge baseBridge = mBridgeMap.get(bridge);
        if (baseBridge == null) {
            return;
        }
        baseBridge.addCustomParameters(parameters);
    }

    public void setAllinWebChromeClientListener(AllinWebChromeClientListener chromeClientCallback) {
        mWebChromeClientListener = chromeClientCallback;
    }

    public void setInterceptBridgeFunNameListener(InterceptBridgeFunNameListener interceptBridgeFunNameListener) {
        mInterceptBridgeFunNameListener = interceptBridgeFunNameListener;
    }

    public void setInterceptLoadingUrlListener(InterceptLoadingUrlListener interceptLoadingUrlListener) {
        mInterceptLoadingUrlListener = interceptLoadingUrlListener;
    }

    public void setRefreshTitleListener(AllinWebRefreshTitleListener refreshTitleListener) {
        mWebRefreshTitleListener = refreshTitleListener;
    }

    public void setCloseContainerListener(AllinWebViewCloseContainerListener closeContainerListener) {
        mWebViewCloseContainerListener = closeContainerListener;
    }

    public void setCloseButtonVisibilityListener(AllinWebViewCloseButtonVisibilityListener visibilityListener) {
        mAllinWebViewCloseButtonVisibilityListener = visibilityListener;
    }

    public void setLoadUrlCompletedListener(OnLoadUrlCompletedListener loadUrlCompletedListener) {
        mLoadUrlCompletedListener = loadUrlCompletedListener;
    }

    public void setWebChromeClientProxy(WebChromeClientProxy webChromeClientProxy) {
        mWebChromeClientProxy = webChromeClientProxy;
    }

    /**
     * Returns only the main WebView; the timeout overlay cannot be reached through it.
     */
    public WebView getWebView() {
        return mMainWebView;
    }

    /**
     * Order matters: cookies are synced before the load starts so the first request carries them,
     * the host is recorded so bridge checks compare against this URL, and the timeout is posted
     * after the load begins.
     */
    public void loadUrl(String url, boolean adjustHtml) {
        if (mMainWebView == null) {
            return;
        }

        if (adjustHtml) {
            url = WebConstants.urlWithQueryParams(url);
        }

        syncCookie(url);
        // Uri.getHost returns null for a URL without an authority, and then isLoadedHost rejects
        // every page.
        mLoadedHost = Uri.parse(url).getHost();
        mProgressBar.setVisibility(VISIBLE);
        mMainWebView.loadUrl(url);
        Flog.d(TAG, "loadUrl, postDelayed mShowTimeoutPageRunnable");
        mHandler.postDelayed(mShowTimeoutPageRunnable, mTimeoutMills);
    }

    public void loadUrl(String url) {
        this.loadUrl(url, true);
    }

    /**
     * Bridges answer only a page on the host that loadUrl opened, not one that a link led to.
     */
    private boolean isLoadedHost(String pageUrl) {
        // A null page URL, or no load yet, gives false; hosts must match exactly, so a subdomain
        // of the loaded host does not match.
        return pageUrl != null && mLoadedHost != null && mLoadedHost.equals(Uri.parse(pageUrl).getHost());
    }

    /**
     * Shared by loadUrl, reload and every cancel point; Handler.removeCallbacks drops each pending
     * post of this one instance.
     */
    private Runnable mShowTimeoutPageRunnable = new Runnable() {
        @Override
        public void run() {
            showTimeoutWebView();
        }
    };

    /**
     * Posted by reload to run 100 ms after the reload starts, so the overlay stays visible until
     * then; showTimeoutWebView cancels it.
     */
    private Runnable mHideTimeoutWebViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTimeoutWebView != null) {
                mTimeoutWebView.setVisibility(GONE);
            }
        }
    };

    /**
     * Does nothing unless both WebViews exist; unlike loadUrl it neither resyncs cookies nor
     * changes the recorded host.
     */
    public void reload() {
        if (mMainWebView != null && mTimeoutWebView != null) {
            mProgressBar.setVisibility(VISIBLE);
            mMainWebView.reload();
            mHandler.postDelayed(mHideTimeoutWebViewRunnable, 100);
            Flog.d(TAG, "reload, postDelayed mShowTimeoutPageRunnable");
            mHandler.postDelayed(mShowTimeoutPageRunnable, mTimeoutMills);
        }
    }

    /**
     * Clears every cookie in CookieManager, including ones not set here, then writes each stored
     * pair for the URL and for its parent domain; any failure is logged and the load goes on.
     */
    private void syncCookie(String originUrl) {
        try {
            if (TextUtils.isEmpty(originUrl)) {
                return;
            }
            Context context = getContext();
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            for (String key : mUrlCookie.keySet()) {
                cookieManager.setCookie(originUrl, key + "=" + mUrlCookie.get(key));
            }
            try {
                Uri uri = Uri.parse(originUrl);
                if (uri != null && uri.getHost() != null) {
                    // 再次同步cookie 到上级域名
                    String host = uri.getHost();
                    // Keeps the last two labels with a leading dot: host m.pay.site.com gives
                    // .site.com. A host with one dot or none gives an index of -1, substring
                    // throws, and the inner catch logs it, so the URL-level cookies are still
                    // flushed.
                    String hostSuffix = host.substring(host.substring(0, host.lastIndexOf(".")).lastIndexOf("."));
                    Flog.d(TAG, "host = " + host + ", hostSuffix = " + hostSuffix);
                    for (String key : mUrlCookie.keySet()) {
                        cookieManager.setCookie(hostSuffix, key + "=" + mUrlCookie.get(key));
                    }
                }
            } catch (Throwable e) {
                Flog.d(TAG, "syncCookie set host suffix e: " + e);
            }
            // Flush writes the cookies to storage; it runs whether or not the parent-domain step
            // failed.
            cookieManager.flush();
            Flog.d(TAG, "syncCookie=" + cookieManager.getCookie(originUrl));
        } catch (Exception ex) {
            Flog.d(TAG, "syncCookie exception e: " + ex.getMessage());
        }
    }

    public boolean canGoBack() {
        if (mMainWebView == null) {
            return false;
        }
        return mMainWebView.canGoBack();
    }

    /**
     * Hides the overlay at once so the earlier page in history is visible.
     */
    public void goBack() {
        if (mMainWebView == null) {
            return;
        }
        mMainWebView.goBack();
        mTimeoutWebView.setVisibility(GONE);
    }

    /**
     * Returns true when a history step was taken, so a caller can fall back to its own back
     * handling on false.
     */
    public boolean handleGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Tears down both WebViews. Clients are cleared first so no callback reaches this view during
     * teardown. Every pending runnable is then dropped so a delayed timeout or hide cannot touch
     * destroyed views, and the view must not be used afterwards.
     */
    public void destroy() {
        if (mMainWebView != null) {
            // The main WebView's parent is the inner LinearLayout, not this FrameLayout, so it is
            // removed from that parent.
            if (mMainWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mMainWebView.getParent()).removeView(mMainWebView);
            }
            mMainWebView.setWebChromeClient(null);
            mMainWebView.setWebViewClient(null);
            mMainWebView.loadUrl("about:blank");
            mMainWebView.onPause();
            mMainWebView.removeAllViews();
            mMainWebView.destroyDrawingCache();
            mMainWebView.stopLoading();
            mMainWebView.getSettings().setJavaScriptEnabled(false);
            mMainWebView.clearHistory();
            mMainWebView.clearCache(true);
            mMainWebView.destroy();
        }
        if (mTimeoutWebView != null) {
            removeView(mTimeoutWebView);
            mTimeoutWebView.setWebViewClient(null);
            mTimeoutWebView.stopLoading();
            mTimeoutWebView.destroy();
        }
        mHandler.removeCallbacksAndMessages(null);
        // Asks the cache holder to prepare a WebView once both WebViews have been destroyed.
        AllinWebViewCacheHolder.prepareWebView();
    }
}
