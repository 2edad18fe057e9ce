/*
 * Shows a web page in a screen built on BaseWebView. processIntent reads the title, the title
 * visibility, the load method and the POST body from the bundle; initView then builds the views in
 * code or from a named layout, and loadUrl loads the page by GET or POST. initView reads title and
 * needShowTitle, so they take effect only if processIntent ran before it. Callers hook in through
 * three callback interfaces for URL overrides, title text and finished pages, and titleBarListener
 * lets the JS bridge set a right-hand text button and a red dot.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.internaltools.KwaiUtil;

public class AllInDefaultWebView extends BaseWebView {
    private static final String TAG = "AllInDefaultWebView";
    public static final String EXTRA_LOAD_URL_METHOD = "extra_load_url_method";
    public static final String EXTRA_POST_PARAM = "extra_post_param";

    /**
     * Only these two values make loadUrl load anything; any other method value leaves the page
     * unloaded.
     */
    public static final int METHOD_LOAD_URL = 0;
    public static final int METHOD_POST_URL = 1;
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_NEED_SHOW_TITLE = "web_extra_need_show_title";
    private WebView webView;
    private ImageView backIv;
    private TextView titleTv;
    private RelativeLayout titleBar;
    private ProgressBar progressBar;
    private String title;
    private boolean needShowTitle;
    private Context mContext;
    private OverrideUrlCallback mOverrideUrlCallback;
    private TitleBarHandler mTitleBarHandler;
    private TextView rightTv;
    private ImageView redDotIv;
    private PageLoadFinishHandler pageLoadFinishHandler;
    private int method = METHOD_LOAD_URL;
    private String postExtraParam = "";
    /**
     * Checked on every showProgressBar call. For the layout-inflated bar it also sets the starting
     * visibility, but only if it is set before initView.
     */
    private boolean mShowProgress = true;
    /**
     * When true, removeSelfOrFinish never finishes the host activity.
     */
    private boolean isMock;

    public AllInDefaultWebView(Activity activity, Intent intent) {
        super(activity, intent);
    }

    /**
     * isMock is assigned after super returns, so it still reads false while the base constructor
     * runs.
     */
    public AllInDefaultWebView(Activity activity, Intent intent, boolean isMock) {
        super(activity, intent);
        this.isMock = isMock;
    }

    public AllInDefaultWebView(Activity activity, AttributeSet attrs, Intent intent) {
        super(activity, attrs, intent);
    }

    public AllInDefaultWebView(Activity activity, AttributeSet attrs, int defStyleAttr, Intent intent) {
        super(activity, attrs, defStyleAttr, intent);
    }

    public AllInDefaultWebView(Context context) {
        super(context);
    }

    public AllInDefaultWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides the whole title bar, not only the back button, and does nothing before the views
     * exist.
     */
    public void setHideBack() {
        if (titleBar != null) {
            titleBar.setVisibility(GONE);
        }
    }

    public void setShowProgress(boolean isShow) {
        mShowProgress = isShow;
    }

    /**
     * height is in dp and is converted to pixels; nothing changes if the bar or its layout params
     * are missing.
     */
    public void setProgressBarHeight(float height) {
        if (progressBar != null) {
            ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = KwaiUtil.dp2px(height);
                progressBar.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void processIntent(Bundle bundle) {
        // A missing title flag defaults to showing the title. A missing method reads as 0, which
        // is METHOD_LOAD_URL. A missing post param leaves postExtraParam empty.
        if (bundle != null) {
            title = bundle.getString(EXTRA_TITLE);
            needShowTitle = bundle.getBoolean(EXTRA_NEED_SHOW_TITLE, true);
            method = bundle.getInt(EXTRA_LOAD_URL_METHOD);
            postExtraParam = bundle.getString(EXTRA_POST_PARAM, "");
        }
    }

    @Override
    protected String getLayoutName() {
        return "allin_teltatra_default_webview";
    }

    @Override
    protected void initView(Context context) {
        this.mContext = context;
        // In the code-built branch, a root that is not a ViewGroup returns before any view is
        // created, leaving every view field null.
        if (isDynamicBuildLayout()) {
            if (!(getRootContainerView() instanceof ViewGroup)) {
                return;
            }
            // Vertical orientation stacks the title bar above the web view.
            if (getRootContainerView() instanceof LinearLayout) {
                ((LinearLayout) getRootContainerView()).setOrientation(LinearLayout.VERTICAL);
            }
            ViewGroup rootLayout = (ViewGroup) getRootContainerView();
            rootLayout.setBackgroundColor(Color.BLUE);
            titleBar = new RelativeLayout(mContext);
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the title bar is full width and 49 dp
            // tall.
            LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(-1, KwaiUtil.dp2px(49));
            titleBar.setBackgroundColor(Color.WHITE);
            titleBar.setLayoutParams(rlParams);
            // An ImageButton stored in the ImageView field, with no image set on it here.
            backIv = new ImageButton(mContext);
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(-2, -1);
            backParams.addRule(RelativeLayout.CENTER_VERTICAL);
            backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backIv.setLayoutParams(backParams);
            titleBar.addView(backIv);
            titleTv = new TextView(mContext);
            titleTv.setTextColor(Color.BLACK);
            titleTv.setTextSize(17);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleTv.setLayoutParams(titleParams);
            titleBar.addView(titleTv);
            rootLayout.addView(titleBar);

            webView = new WebView(mContext);
            // A generated id lets the progress bar's ALIGN_TOP rule refer to the web view.
            int webViewId = View.generateViewId();
            webView.setId(webViewId);
            // Full height with weight 1 lets the web view take the space left below the title bar.
            LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(-1, -1, 1f);
            webView.setLayoutParams(webViewParams);
            rootLayout.addView(webView);

            // A horizontal bar 327 by 3 dp, starting at zero, centred and aligned to the web
            // view's top.
            progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setProgress(0);
            RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(KwaiUtil.dp2px(327), KwaiUtil.dp2px(3));
            pbParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            pbParams.addRule(RelativeLayout.ALIGN_TOP, webViewId);
            progressBar.setLayoutParams(pbParams);
            rootLayout.addView(progressBar);

            // These two are created without a parent, so the title bar listener can change them
            // without null checks.
            rightTv = new TextView(mContext);
            redDotIv = new ImageView(mContext);
        } else {
            // In the layout branch each view is found by its id name, and the progress bar's
            // visibility is fixed from mShowProgress at this point.
            webView = findViewById(ResUtil.getId(context, "allin_default_webview"));
            backIv = findViewById(ResUtil.getId(context, "back_iv"));
            titleTv = findViewById(ResUtil.getId(context, "title_tv"));
            titleBar = findViewById(ResUtil.getId(context, "title_bar"));
            progressBar = findViewById(ResUtil.getId(context, "progressBar"));
            rightTv = findViewById(ResUtil.getId(context, "right_tv"));
            redDotIv = findViewById(ResUtil.getId(context, "red_dot_iv"));
            progressBar.setVisibility(mShowProgress ? VISIBLE : GONE);
        }


        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        // With no bundle, needShowTitle keeps its field default of false and the bar is hidden; a
        // bundle without the key gives true and shows it.
        if (needShowTitle) {
            titleBar.setVisibility(VISIBLE);
        } else {
            titleBar.setVisibility(GONE);
        }
        // Back taps go to the base class's onBackPressed.
        backIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void loadUrl() {
        if (method == METHOD_LOAD_URL) {
            webView.loadUrl(originUrl);
        } else if (method == METHOD_POST_URL) {
            // The try is needed because getBytes with a charset name declares a checked exception;
            // a failure is only logged and nothing is loaded.
            try {
                // The body is sent as UTF-8 bytes. A missing post param sends an empty body.
                webView.postUrl(originUrl, postExtraParam.getBytes("utf-8"));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    @Override
    public void onPageLoadFinished(String url) {
        if (pageLoadFinishHandler != null) {
            pageLoadFinishHandler.handlePageFinished(url);
        }
    }

    @Override
    protected void showProgressBar(int progress) {
        // Progress updates are ignored while progress is turned off, but hideProgressBar hides the
        // bar either way.
        if (mShowProgress) {
            progressBar.setProgress(progress);
            progressBar.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void hideProgressBar() {
        progressBar.setVisibility(GONE);
    }

    @Override
    public void setTitle(String title) {
        // An empty title hides only the text, not the bar. The handler is told of every title,
        // empty or null included, even when the views are missing.
        if (titleTv != null && titleBar != null) {
            if (TextUtils.isEmpty(title)) {
                titleTv.setVisibility(GONE);
            } else {
                titleTv.setVisibility(VISIBLE);
                titleTv.setText(title);
            }
        }
        if (mTitleBarHandler != null) {
            mTitleBarHandler.handleSetTitleText(title);
        }
    }

    @Override
    public WebViewJsBridgeProxyManager.TitleBarListener getTitleBarListener() {
        return titleBarListener;
    }

    /**
     * An empty text hides the right button, drops its click listener and also hides the red dot. A
     * non-empty text shows the button but leaves the red dot as it was.
     */
    private WebViewJsBridgeProxyManager.TitleBarListener titleBarListener = new WebViewJsBridgeProxyManager.TitleBarListener() {
        @Override
        public void setRightBtnText(String text, OnClickListener clickListener) {
            if (TextUtils.isEmpty(text)) {
                rightTv.setVisibility(View.GONE);
                rightTv.setOnClickListener(null);
                redDotIv.setVisibility(View.GONE);
            } else {
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setText(text);
                rightTv.setOnClickListener(clickListener);
            }

        }

        @Override
        public void setRightRedDotVisible(boolean isVisible) {
            if (isVisible) {
                redDotIv.setVisibility(View.VISIBLE);
            } else {
                redDotIv.setVisibility(View.GONE);
            }

        }
    };


    @Override
    public void removeSelfOrFinish() {
        // Finishes only when the context is an Activity and this is not a mock; otherwise nothing
        // happens.
        if (mContext instanceof Activity) {
            if (!isMock) {
                ((Activity) mContext).finish();
            }
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // Returns false when no callback is set; otherwise the callback's answer decides whether
        // the URL is taken over.
        return mOverrideUrlCallback != null && mOverrideUrlCallback.loadUrl(url);
    }


    public void setOverrideUrlCallback(OverrideUrlCallback callback) {
        this.mOverrideUrlCallback = callback;
    }

    public void setTitleBarHandler(TitleBarHandler titleBarHandler) {
        mTitleBarHandler = titleBarHandler;
    }


    public void setPageLoadFinishHandler(PageLoadFinishHandler pageLoadFinishHandler) {
        this.pageLoadFinishHandler = pageLoadFinishHandler;
    }


    @Override
    public boolean canCleanCookie() {
        return true;
    }

    /**
     * Returns true to claim a URL, which makes shouldOverrideUrl return true.
     */
    public interface OverrideUrlCallback {
        boolean loadUrl(String url);
    }

    /**
     * Receives every title passed to setTitle, after the title view has been updated.
     */
    public interface TitleBarHandler {
        void handleSetTitleText(String title);
    }

    /**
     * Receives each URL reported through onPageLoadFinished.
     */
    public interface PageLoadFinishHandler {
        void handlePageFinished(String url);
    }
}
