/*
 * Hosts a WebView inside an abstract FrameLayout that subclasses complete with a layout, the
 * WebView itself, a title and a progress display. Each constructor calls init, which reads the
 * cookie map, the webview id and the start URL from the intent extras and registers the instance
 * in a static id map. init then builds or inflates the root view and calls processIntent, initView
 * and initWebView in that order, and finally syncs cookies and loads the start URL. initWebView
 * installs the settings, a chrome client, a navigation client and a download listener, and page
 * events go to the game manager looked up by the same id. A static count of live instances
 * decides, in syncCookies and onDestroy, whether cookies may be cleared and whether the WebView is
 * destroyed.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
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

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.core.utils.FilePicker;
import com.teltatra.sdk.allin.internaltools.KwaiGameConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * URL 相关的处理
 * 1. 在进入的时候，默认进行处理
 * 2. 加载中进行处理
 */
public abstract class BaseWebView extends FrameLayout {

    private static final String TAG = "BaseWebView";
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 0x11;
    private static final int FILECHOOSER_RESULTCODE = 100201;
    private static final int FILECHOOSER_CAMERA_CAPTURE = 100202;
    public static final int REQUEST_CODE_PAY = 100010;
    private Context mContext;
    /**
     * Set by the posted destroy task, so a second onDestroy call returns before it can decrement
     * the shared count again.
     */
    private boolean hasDestroy;

    /**
     * Start URL from the intent, then the last URL passed to loadUrl or postUrl; it goes to the
     * bridge for frame parsing and on destroy, and is checked before cookies are cleared.
     */
    protected String originUrl = "";
    /**
     * Key into webViewMap and WebViewToGameManager; 0 is the default when the extra is absent, and
     * the view is then not registered.
     */
    protected int gameWebViewId;

    public static final String EXTRA_GAME_WEBVIEW_ID = "game_webview_id";
    public static final String EXTRA_GAME_WEBVIEW_CLEAR_CACHE = "game_webview_CLEAR_CACHE";
    public static final String EXTRA_URL = "webview_url";
    public static final String EXTRA_HIDE_TITLE = "hide_title";
    public static final String EXTRA_HIDE_PROGRESS = "hide_progress";
    public static final String EXTRA_COOKIEMAP = "game_cookie";

    /**
     * Instances constructed minus instances destroyed, shared by every instance; at 0 or below,
     * onDestroy destroys the WebView and may clear cookies.
     */
    private static int sWebviewCount = 0;
    /**
     * True when getLayoutName resolves to layout id 0, so init builds a bare LinearLayout root
     * instead of inflating one.
     */
    private boolean mIsDynamicBuildLayout = false;
    protected WebViewJsBridgeProxyManager webViewJsBridgeProxyManager;
    /**
     * Static id-to-view registry; onDestroy removes an entry only while it still points at the
     * destroyed instance, so a newer view under the same id keeps its entry.
     */
    private static Map<Integer, BaseWebView> webViewMap = new HashMap<>();
    /**
     * Cookies synced before each load; init replaces this map with the one stored under
     * EXTRA_COOKIEMAP.
     */
    protected Map<String, String> cookieMap = new HashMap<>();
    /**
     * Configuration orientation constant, refreshed by init, onConfigurationChanged and
     * setWebViewOrientation.
     */
    protected int activityOrientation;
    /**
     * 是否需要展示加载中
     * 1. 允许展示加载中，但是如果是JS回调强制不展示，则不再展示
     */
    protected boolean canShowLoadingView = true;
    /**
     * When true, onDestroy also calls clearCache(true), which removes disk files as well as the
     * memory cache.
     */
    private boolean clearCache = true;
    /**
     * Caller-supplied client, never installed on the WebView; the installed chrome client forwards
     * only onProgressChanged to it.
     */
    private WebChromeClient webChromeClient;
    /**
     * Caller-supplied client, never installed; the installed navigation client forwards only the
     * two onReceivedError variants to it.
     */
    private WebViewClient webViewClient;

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    /**
     * 保留webview原有的chromeclient方法
     * @param webChromeClient
     */
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        // Storing the client does not replace the installed one, so only the forwarded callbacks
        // reach it.
        this.webChromeClient = webChromeClient;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    /**
     * 保留webview原有的wbviewClient方法
     * @param webViewClient
     */
    public void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Runs once from each constructor; getWebView must already return a WebView when initWebView
     * runs, and initWebView runs after processIntent and initView.
     */
    private void init(Intent intent) {
        int layoutId = ResUtil.getLayout(mContext, getLayoutName());
        mIsDynamicBuildLayout = layoutId == 0;
        // Counted before any load, so syncCookies below sees this instance; e.g. the first view
        // makes the count 1, which syncCookies treats as the only live view.
        sWebviewCount++;
        if ( intent != null && intent.getExtras() != null ) {
            Bundle bundle = intent.getExtras();
            cookieMap = (Map<String, String>) bundle.getSerializable(EXTRA_COOKIEMAP);
            if ( bundle != null ) {
                gameWebViewId = bundle.getInt(EXTRA_GAME_WEBVIEW_ID, 0 );
                originUrl = bundle.getString( EXTRA_URL );

                // A view opened without an id stays out of the registry, so getBaseWebView(0)
                // never returns it.
                if ( gameWebViewId !=0 ) {
                    webViewMap.put( gameWebViewId, this );
                }
            }
        }

        webViewJsBridgeProxyManager = new WebViewJsBridgeProxyManager();
        if ( mIsDynamicBuildLayout ) {
            LinearLayout view = new LinearLayout( mContext );
            addView( view, new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT ) );

            // The bare LinearLayout becomes the root that getRootContainerView returns.
            this.view = view;
        } else {
            // With this view as the root, inflate attaches the layout to this FrameLayout and
            // returns this FrameLayout, not the layout's own top view.
            view = LayoutInflater.from( mContext ).inflate( layoutId, this );
        }

        if ( mContext.getResources() != null && mContext.getResources().getConfiguration() != null ) {
            activityOrientation = mContext.getResources().getConfiguration().orientation;
        }

        // processIntent gets the extras bundle, which is null for an intent without extras, such
        // as the empty Intent of the one-argument constructor.
        if ( intent != null ) {
            processIntent( intent.getExtras() );
        }
        initView( mContext );
        initWebView();
        // Nothing loads without a start URL; when one exists, cookies and the JS interface are set
        // up for it before the subclass's loadUrl() runs.
        if ( !TextUtils.isEmpty( originUrl ) ) {
            syncCookies( originUrl, cookieMap );
            loadUrl();
        }
    }

    protected boolean isDynamicBuildLayout() {
        return mIsDynamicBuildLayout;
    }

    /**
     * Root container, either the dynamic LinearLayout or this view after inflation.
     */
    protected View view;

    /**
     * Set only by the constructors that take an Intent; it stays null for the others.
     */
    protected Intent intent;

    public BaseWebView(Context context) {
        super(context);
        mContext = context;
        // An empty Intent has no extras, so the layout and WebView are set up but no URL is
        // loaded.
        init( new Intent() );
    }

    public BaseWebView(Context context, Intent intent) {
        super( context );
        mContext = context;
        init( intent );
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super( context, attrs );
        mContext = context;
        // The intent field has not been assigned yet, so init receives null and skips both extras
        // reading and loading.
        init( intent );
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, Intent intent) {
        super( context, attrs, defStyleAttr);

        mContext = context;
        this.intent = intent;
        init( intent );
    }

    public BaseWebView(Context context, AttributeSet attrs, Intent intent) {
        super( context, attrs );
        mContext = context;
        this.intent = intent;
        init( intent );
    }

    protected View getRootContainerView() {
        return view;
    }

    /**
     * Gates cookie clearing in syncCookies and in onDestroy.
     */
    public abstract boolean canCleanCookie();

    protected abstract void initView(Context context);

    public abstract WebViewJsBridgeProxyManager.TitleBarListener getTitleBarListener();

    /**
     * Runs before initView with the intent's extras, which may be null.
     */
    protected abstract void processIntent(Bundle value);

    public void setCanShowLoadingView(boolean load) {
        this.canShowLoadingView = load;
    }

    /**
     * Applies fixed defaults, then lets the game listener and a hosting AllInWebViewActivity
     * change them, so their changes win over the defaults; mixed-content mode, debugging and the
     * hardware layer are set after those hooks.
     */
    protected void initWebView() {
        getWebView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings settings = getWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(false); // 默认 JS 不打开新窗口
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);  // 缓存
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true); // 开启 LocalStorage
        settings.setAppCacheMaxSize(8 * 1024 * 1024); // 缓存大小
        settings.setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        WebViewToGameManager gameManager = WebViewToGameManager.getGameManager(gameWebViewId);
        if (
                gameManager != null &&
                        gameManager.getMyListener() != null
        ) {
            gameManager.getMyListener().onInitWebSetting(settings);
        }

        if (mContext != null && mContext instanceof AllInWebViewActivity) {
            ((AllInWebViewActivity) mContext).addWebSettings(settings);
        }

        if ( Build.VERSION.SDK_INT >= 21 ) {
            getWebView().getSettings().setMixedContentMode( WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE );
        }

        // Remote debugging of page contents is switched on only when the user-test flag is set.
        if ( KwaiGameConstant.isUserTest && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            getWebView().setWebContentsDebuggingEnabled( true );
        }
        getWebView().setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        // This client is the one the WebView uses, and it forwards progress changes to the client
        // from setWebChromeClient.
        getWebView().setWebChromeClient( new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView webView) {
                super.onCloseWindow(webView);
                // removeSelfOrFinish is called only when the view is hosted by an Activity.
                if ( mContext instanceof Activity ) {
                    removeSelfOrFinish();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 always hides the bar, and so does any progress while loading
                // display is off; e.g. 40 with canShowLoadingView true shows the bar at 40, and 40
                // with it false hides it.
                if (newProgress == 100 || canShowLoadingView == false ) {
                    hideProgressBar();
                } else {
                    showProgressBar(newProgress);
                }
                if (getWebChromeClient() != null) {
                    getWebChromeClient().onProgressChanged(view, newProgress);
                }
            }

            // No @Override, since WebChromeClient's public API does not declare this single-Uri
            // chooser; it passes the callback to the image picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if ( mContext instanceof Activity ) {
                    FilePicker.ins().showImagePicker( (Activity) mContext, uploadMsg );
                }
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if ( mContext instanceof Activity ) {
                    FilePicker.ins().showImagePickerV5( (Activity) mContext, filePathCallback );
                }
                return true;
            }
        } );
        // The navigation client and the download listener are installed only when the context is
        // an Activity.
        if ( mContext instanceof Activity ) {
            getWebView().setWebViewClient( new KwaiWebViewClient( webViewJsBridgeProxyManager, this ) );
            // Each download is handed to an external VIEW activity started from the main activity
            // with NEW_TASK; any failure, such as a missing handler, is printed and dropped.
            getWebView().setDownloadListener(new DownloadListener() {//用于接收下载的事件
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    try {
                        Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }




    /**
     * The host activity must forward back presses here; the bridge decides whether the page goes
     * back or the view closes.
     */
    public void onBackPressed() {
        webViewJsBridgeProxyManager.onBackPress( getWebView(), mContext );
    }


    /**
     * The host activity must forward results here; the file picker handles them first, then the
     * bridge.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FilePicker.ins().onActivityResult( requestCode, resultCode, data );
        webViewJsBridgeProxyManager.onActivityResult(getWebView(), mContext, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FilePicker.ins().onRequestPermissionsResult( requestCode, permissions, grantResults );
        webViewJsBridgeProxyManager.onRequestPermissionsResult(getWebView(), mContext, requestCode, permissions, grantResults);
        if ( mContext instanceof Activity ) {
        }
    }


    /**
     * Teardown is posted to the UI thread, and hasDestroy turns later calls into no-ops. The
     * WebView is detached, its history and cache cleared and a blank page loaded; it is destroyed,
     * and cookies may be cleared, only when this was the last live instance.
     */
    public void onDestroy() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if ( hasDestroy ) {
                    return;
                }
                // Decremented before the checks below; e.g. with two live views the first destroy
                // leaves the count at 1 and keeps its WebView, while the second brings it to 0 and
                // destroys its WebView.
                sWebviewCount--;
                hasDestroy = true;
                try {
                    WebView webview = getWebView();
                    if (webview.getParent() != null) {
                        ((ViewGroup) webview.getParent()).removeView(webview);
                    }
                    webview.clearHistory();
                    if ( clearCache ) {
                        webview.clearCache(true);
                    }
                    // Loading the blank page replaces the current page before memory is freed.
                    webview.loadUrl("about:blank");
                    webview.freeMemory();

                    if ( sWebviewCount <=0 ) {
                        webview.destroy();
                    }
                } catch (IllegalArgumentException e) {
                }

                // Removes the entry only if it still maps to this instance.
                if ( webViewMap.get(gameWebViewId) == BaseWebView.this ) {
                    webViewMap.remove(gameWebViewId);
                }
                webViewJsBridgeProxyManager.onDestory( originUrl );

                // The game manager for this id is destroyed along with the view.
                if ( WebViewToGameManager.getGameManager(gameWebViewId) != null ) {
                    WebViewToGameManager.getGameManager(gameWebViewId).destroy();
                }
                // Cookies are cleared only when canCleanCookie holds, no other view is live and
                // the last URL is non-empty without the identification path; e.g. a last URL
                // containing realName/identification keeps all cookies.
                if ( canCleanCookie() ) {
                    if ( sWebviewCount <= 0 ) {
                        CookieSyncManager.createInstance(getContext());
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptCookie(true);

                        if ( !TextUtils.isEmpty( originUrl ) && !originUrl.contains( "realName/identification") ) {
                            cookieManager.removeSessionCookie();
                            cookieManager.removeAllCookie();
                        }
                    }
                }
            }
        });

    }

    /**
     * Takes effect only if set before the posted destroy task runs.
     */
    public void setClearCache(boolean clearCache) {
        this.clearCache = clearCache;
    }


    /**
     * 更新工具栏的状态
     * @param show
     */
    public void updateToolBarStatus(boolean show) {
    }

    /**
     * Returns null for an id never registered, for id 0, and after that instance is destroyed.
     */
    public static BaseWebView getBaseWebView(int webViewId) {
        return webViewMap.get(webViewId);
    }

    /**
     * Sends each navigation through the bridge's frame parser and then the subclass's
     * shouldOverrideUrl, either of which can consume it, and then through a check that may finish
     * the activity.
     */
    public class KwaiWebViewClient extends WebViewClient {


        private BaseWebView mBaseWebView;
        private WebViewJsBridgeProxyManager jsBridgeProxyManager;

        public KwaiWebViewClient(WebViewJsBridgeProxyManager jsBridgeProxyManager,
                                 BaseWebView view ) {
            this.jsBridgeProxyManager = jsBridgeProxyManager;
            this.mBaseWebView = view;
        }

        /**
         * On API 24 and above the checks run here; the default super call then invokes the string
         * overload, whose version guard keeps it from running them again.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request ) {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
                String nowUrl = request.getUrl().toString();

                if ( jsBridgeProxyManager != null &&
                        jsBridgeProxyManager.iFrameJSParser( mBaseWebView,
                                originUrl,
                                request.getUrl().toString() ) ) {
                    // A URL the bridge parses as a JS call is consumed before the subclass sees
                    // it.
                    return true;
                }
                if ( shouldOverrideUrl( nowUrl ) ) {
                    return true;
                }

                if ( shouldOverrideUrlLoadingMySelf( view, nowUrl ) ) {
                    return true;
                }
            }
            // Any navigation not consumed turns the loading view back on, undoing an earlier
            // request to hide it.
            if ( mBaseWebView != null ) {
                mBaseWebView.setCanShowLoadingView( true );
            }
            return super.shouldOverrideUrlLoading(view, request);
        }


        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Checks run here only below API 24; on newer versions this overload is reached from
            // the request overload's super call.
            if ( Build.VERSION.SDK_INT < 24 ) {
                if ( jsBridgeProxyManager != null &&
                        jsBridgeProxyManager.iFrameJSParser( mBaseWebView,
                                originUrl,
                                url ) ) {
                    return true;
                }
                if ( shouldOverrideUrl( url ) ) {
                    return true;
                }

                if ( shouldOverrideUrlLoadingMySelf( view, url ) ) {
                    return true;
                }
            }

            if ( mBaseWebView != null ) {
                mBaseWebView.setCanShowLoadingView( true );
            }
            return super.shouldOverrideUrlLoading(view, url );
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Both this variant and the one below forward to the client from setWebViewClient;
            // this one does so only on API 23 and above.
            if ( mBaseWebView.getWebViewClient() != null && Build.VERSION.SDK_INT >= 23 ) {
                mBaseWebView.getWebViewClient().onReceivedError(view, request, error);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if ( mBaseWebView.getWebViewClient() != null) {
                mBaseWebView.getWebViewClient().onReceivedError( view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // If building or showing the dialog throws, the request is cancelled so the load does
            // not wait on an answer.
            try {
                showSslCheckDialog(view.getContext(), handler);
            } catch (Exception e) {
                e.printStackTrace();
                handler.cancel();
            }
        }

        // Finishes the hosting activity when the payment host is reached; never consumes the URL.
        private boolean shouldOverrideUrlLoadingMySelf(final WebView view, final String nowUrl) {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (nowUrl.startsWith("https://mpay.example")) {
                    activity.finish();
                }
            }
            return false;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // The bridge runs first with the title bar listener, then the game is told, then the
            // subclass's onPageLoadFinished.
            super.onPageFinished(view, url);
            jsBridgeProxyManager.onPageLoaded(view, getTitleBarListener());
            // onLoadPageFinish tells the game (onFinishLoadCallback), once a page.
            if ( mBaseWebView != null ) {
                mBaseWebView.onLoadPageFinish();
            }
            onPageLoadFinished( url );
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Forwards the start of each page to the game listener.
            if ( mBaseWebView != null ) {
                mBaseWebView.onLoadPageStart();
            }
        }

        ///////////////////////////////////////////////////////////////////////////
        // Helper Methods
        ///////////////////////////////////////////////////////////////////////////
        private void showSslCheckDialog(Context context, final SslErrorHandler handler) {
            {
                // The user's choice settles the pending request: the positive button proceeds with
                // the load and the negative one cancels it; every text is a string resource looked
                // up by name.
                AlertDialog.Builder builder = new AlertDialog.Builder( context );
                builder.setTitle(ResUtil.getString(context, "kwai_opensdk_ssl_error_tip_tile"));
                builder.setMessage(ResUtil.getString(context, "kwai_opensdk_ssl_error_tip_content"));
                builder.setPositiveButton(ResUtil.getString(context, "kwai_opensdk_ssl_error_positive_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(ResUtil.getString(context, "kwai_opensdk_ssl_error_negative_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.show();
            }
        }

    }

    /**
     * Resource name looked up in init; a name with no matching layout makes init build the root
     * itself.
     */
    protected abstract String getLayoutName();

    /**
     * Cookies and the JS interface are synced for the new URL before it becomes originUrl and
     * loads; without a WebView nothing happens.
     */
    public void loadUrl(String url) {
        if ( getWebView() != null ) {
            syncCookies( url, cookieMap );
            originUrl = url;
            getWebView().loadUrl( url );
        }
    }

    /**
     * Same order as loadUrl(String); the headers go only with this request.
     */
    public void loadUrl(String url, Map<String, String> head) {
        if ( getWebView() != null ) {
            syncCookies( url, cookieMap );
            originUrl = url;
            getWebView().loadUrl( url, head );
        }
    }

    /**
     * Same order as loadUrl(String), but the page is requested by POST with postByte as the body.
     */
    public void postUrl(String url, byte[] postByte) {
        if ( getWebView() != null ) {
            syncCookies( url, cookieMap );
            originUrl = url;
            getWebView().postUrl( url, postByte );
        }
    }

    /**
     * Called by init only when a start URL exists, after its cookies are synced.
     */
    public abstract void loadUrl();

    /**
     * 展示加载中的view
     */
    protected abstract void showProgressBar(int newProgress);

    /**
     * 隐藏加载中的view
     */
    protected abstract void hideProgressBar();

    public void onKeyBoardStatusChange( boolean show ) {

    }
    /**
     * Returning true consumes a navigation that the bridge did not parse.
     */
    public abstract boolean shouldOverrideUrl(String url);
    /**
     * Called last in onPageFinished, after the bridge and the game listener.
     */
    public abstract void onPageLoadFinished( String url );

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the orientation from the context's resources.
        if ( mContext.getResources() != null && mContext.getResources().getConfiguration() != null ) {
            activityOrientation = mContext.getResources().getConfiguration().orientation;
        }
    }

    /**
     * Called with each non-empty page title.
     */
    public abstract void setTitle(String title);

    /**
     * Requests a new orientation only when the current one differs and the context is an Activity;
     * e.g. asking for Portrait while in landscape requests portrait and records
     * ORIENTATION_PORTRAIT at once, before the configuration change arrives.
     */
    public void setWebViewOrientation(AllInWebViewOrientation screenOrientation) {
        if ( mContext.getResources() != null && mContext.getResources().getConfiguration() != null ) {
            activityOrientation = mContext.getResources().getConfiguration().orientation;
            switch (screenOrientation) {
                case Portrait:
                    if ( mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
                        if ( mContext instanceof Activity) {
                            Activity activity = (Activity) mContext;
                            activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT  );
                            activityOrientation = Configuration.ORIENTATION_PORTRAIT;
                        }
                    }
                    break;
                case Landscape:
                    if ( mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
                        if ( mContext instanceof Activity) {
                            Activity activity = (Activity) mContext;
                            activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
                            activityOrientation = Configuration.ORIENTATION_LANDSCAPE;
                        }
                    }
                    break;
            }
        }
    }

    public void onLoadPageFinish() {
        // Tells the game listener registered under gameWebViewId, if any, that a page finished.
        WebViewToGameManager gameManager = WebViewToGameManager.getGameManager(gameWebViewId);
        if (
                gameManager != null &&
                        gameManager.getMyListener() != null
        ) {
            gameManager.getMyListener().didFinishLoad();
        }
    }

    public void onLoadPageStart() {
        // Tells the game listener registered under gameWebViewId, if any, that a page started.
        WebViewToGameManager gameManager = WebViewToGameManager.getGameManager(gameWebViewId);
        if (
                gameManager != null &&
                        gameManager.getMyListener() != null
        ) {
            gameManager.getMyListener().didStartLoad();
        }
    }

    /**
     * Called when a page closes its window while the view is hosted by an Activity.
     */
    public abstract void removeSelfOrFinish();

    /**
     * 处理Cookies
     * @param originalUrl
     * @param params
     */
    private void syncCookies(String originalUrl, Map<String, String> params) {
        // Cookie clearing is allowed only when canCleanCookie holds and this is the only live
        // view; e.g. a single view (count 1) may clear, but a second one opened alongside it
        // (count 2) may not. The JS interface is then attached for the URL.
        WebViewJsBridgeProxyManager.syncCookie( originalUrl, params, canCleanCookie() && sWebviewCount <= 1 );
        webViewJsBridgeProxyManager.addJavaInterface( mContext, originalUrl, getWebView(), gameWebViewId );
    }

    /**
     * Calls the page function jsName on the UI thread with value as its only argument; the
     * callback gets FAIL when there is no WebView, checked both at call time and when the task
     * runs.
     */
    public void evaluateJavascript( final String jsName, final JSONObject value, final ValueCallback<String> callback ) {
        if ( getWebView() == null ) {
            if ( callback != null ) {
                callback.onReceiveValue( "FAIL" );
            }
            return;
        }

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if ( getWebView() == null ) {
                    if ( callback != null ) {
                        callback.onReceiveValue( "FAIL" );
                    }
                    return;
                }
                // Before KitKat there is no evaluateJavascript, so the call goes through a
                // javascript: URL and SUCCESS is reported without the function's return value;
                // later versions pass the result to the callback.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    getWebView().loadUrl("javascript:" + jsName + "(" + value.toString() + ");");
                    if ( callback != null ) {
                        callback.onReceiveValue( "SUCCESS" );
                    }
                } else {
                    // A null value calls the function with no arguments; e.g. jsName "f" with a
                    // null value runs javascript:f().
                    String args = value == null ? "" : value.toString();
                    getWebView().evaluateJavascript("javascript:" + jsName + "(" + args + ")", callback);
                }
            }
        });
    }

    /**
     * Must be non-null by the time initWebView runs, since that method uses it directly; the other
     * callers check for null.
     */
    public abstract WebView getWebView();
}
