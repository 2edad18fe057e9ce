/*
 * Hosts a web page full-screen in an activity, with a title bar and a bottom toolbar of back,
 * forward, reload, share and back-to-game buttons. processIntent stores the intent flags and share
 * options, and initView applies them while binding views by resource name and wiring the buttons.
 * Navigation buttons are disabled when tapped and re-enabled in onLoadPageFinish from the
 * WebView's history, so repeated taps are ignored until the next page finishes. A layout-change
 * listener recomputes the toolbar button spacing when the toolbar width changes. Closing finishes
 * the host activity.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;

import java.util.ArrayList;

public class GameStyleWebView extends BaseWebView {
    private LinearLayout bottomBarArea;
    private Context mContext;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Flags from the intent extras; each is false when its extra is absent.
     */
    private boolean hideToolBar;
    private boolean hideTitle;
    private boolean hideProgress;
    /**
     * Share option labels from the intent; when null or empty, both share controls are hidden and
     * get no click listeners.
     */
    private ArrayList<String> shareOptions;
    private LinearLayout backArea;
    private LinearLayout forwardArea;
    private LinearLayout reloadArea;
    private LinearLayout shareArea;
    private LinearLayout backGameArea;
    private RelativeLayout toolbarArea;
    private RelativeLayout titleBarArea;
    private TextView titleTv;
    private ImageView shareTitleBarIv;
    /**
     * Last orientation passed to setWebViewOrientation, recorded before the base class applies it.
     */
    private AllInWebViewOrientation allInWebViewOrientation;

    /**
     * Toolbar width used in the last spacing pass; it starts at 0, and computerBottomLayout skips
     * work while the width still matches it.
     */
    private int lastToolBarArea;

    public static final String EXTRA_SHARE_OPTIONS = "share_options";
    public static final String EXTRA_HIDE_TOOLBAR = "hide_toolbar";
    public static final String EXTRA_ORIENTATION = "orientation";

    public GameStyleWebView(Activity context, Intent intent) {
        super(context, intent);
    }

    public GameStyleWebView(Activity context, AttributeSet attrs, Intent intent) {
        super(context, attrs, intent);
    }

    public GameStyleWebView(Activity context, AttributeSet attrs, int defStyleAttr, Intent intent) {
        super(context, attrs, defStyleAttr, intent);
    }

    @Override
    protected void processIntent(Bundle bundle) {
        if (bundle != null) {
            hideToolBar = bundle.getBoolean(EXTRA_HIDE_TOOLBAR);
            hideTitle = bundle.getBoolean("hide_title");
            hideProgress = bundle.getBoolean("hide_progress");
            shareOptions = bundle.getStringArrayList(EXTRA_SHARE_OPTIONS);

            // bundle.getInt returns 0 when the extra is missing, so valueInstance always receives
            // a number.
            allInWebViewOrientation = AllInWebViewOrientation
                    .valueInstance(bundle.getInt(EXTRA_ORIENTATION));
        }
    }

    @Override
    protected String getLayoutName() {
        return "allin_teltatra_game_webview";
    }

    @Override
    protected void initView(Context context) {
        mContext = context;

        titleBarArea = findViewById(ResUtil.getId(context, "titleBarArea"));
        titleTv = findViewById(ResUtil.getId(mContext, "title_tv"));
        shareTitleBarIv = findViewById(ResUtil.getId(mContext, "share_title_bar_iv"));
        progressBar = findViewById(ResUtil.getId(mContext, "progressBar"));
        webView = findViewById(ResUtil.getId(mContext, "webview"));
        backArea = findViewById(ResUtil.getId(mContext, "backArea"));
        forwardArea = findViewById(ResUtil.getId(mContext, "forwardArea"));
        reloadArea = findViewById(ResUtil.getId(mContext, "reloadArea"));
        shareArea = findViewById(ResUtil.getId(mContext, "shareArea"));
        backGameArea = findViewById(ResUtil.getId(mContext, "backgame"));
        bottomBarArea = findViewById(ResUtil.getId(mContext, "bottomBar"));
        toolbarArea = findViewById(ResUtil.getId(mContext, "toolbar_area"));

        // These flags come from processIntent, so they take effect only if it ran before initView.
        progressBar.setVisibility(hideProgress ? View.GONE : View.VISIBLE);
        setWebViewOrientation(allInWebViewOrientation);
        updateToolBarStatus(hideToolBar);
        updateTitleStatus(hideTitle);
        // Tapping back disables the button until onLoadPageFinish checks canGoBack again, so a
        // second tap during loading cannot stack another goBack; with no history the tap does
        // nothing.
        backArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    backArea.setEnabled(false);
                    webView.goBack();
                }
            }
        });
        forwardArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    forwardArea.setEnabled(false);
                    webView.goForward();
                }
            }
        });
        // Reload stays disabled until the reloaded page finishes and onLoadPageFinish turns it
        // back on.
        reloadArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadArea.setEnabled(false);
                webView.reload();
            }
        });
        // Closes the activity and then tears down the web view, in the same order as
        // onBackPressed.
        backGameArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelfOrFinish();
                onDestroy();
            }
        });

        // The share controls get click handlers only when there is at least one share option.
        if (shareOptions != null && !shareOptions.isEmpty()) {
            // Opens a share dialog listing shareOptions; the chosen option goes to the listener of
            // the game manager registered under gameWebViewId, and is dropped if no manager is
            // found.
            shareArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof Activity) {
                        WebViewShareDialog webViewShareDialog = new WebViewShareDialog(
                                (Activity) mContext, shareOptions, new WebViewShareItemClickListener() {
                            @Override
                            public void onClick(String shareOptions) {
                                WebViewToGameManager gameManager = WebViewToGameManager.getGameManager(gameWebViewId);
                                if (gameManager != null) {
                                    gameManager.getMyListener().didClickWebViewShareOption(shareOptions);
                                }
                            }
                        });
                        webViewShareDialog.show();
                    }
                }
            });
            // The title-bar share icon opens the same dialog and forwards the choice the same way
            // as the toolbar share button.
            shareTitleBarIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof Activity) {
                        WebViewShareDialog webViewShareDialog = new WebViewShareDialog(
                                (Activity) mContext, shareOptions, new WebViewShareItemClickListener() {
                            @Override
                            public void onClick(String shareOptions) {
                                WebViewToGameManager gameManager = WebViewToGameManager.getGameManager(gameWebViewId);
                                if (gameManager != null) {
                                    gameManager.getMyListener().didClickWebViewShareOption(shareOptions);
                                }
                            }
                        });
                        webViewShareDialog.show();
                    }
                }
            });
        } else {
            shareArea.setVisibility(View.GONE);
            shareTitleBarIv.setVisibility(GONE);
        }
        // Both start disabled because a fresh page has no history; onLoadPageFinish enables them
        // as history builds up.
        backArea.setEnabled(false);
        forwardArea.setEnabled(false);

        // Every layout pass calls computerBottomLayout, which ignores passes where the toolbar
        // width has not changed.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                computerBottomLayout();
            }
        });
    }

    /**
     * In landscape the title bar is hidden regardless of hideTitle; in other orientations
     * hideTitle decides. activityOrientation is a base class field.
     */
    private void updateTitleStatus(boolean hideTitle) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (activityOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    titleBarArea.setVisibility(GONE);
                } else {
                    titleBarArea.setVisibility(hideTitle ? GONE : VISIBLE);
                }
            }
        });
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void removeSelfOrFinish() {
        // Finishing the host activity closes this page; with a non-Activity context nothing
        // happens.
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void loadUrl() {
        // Reload stays disabled until onLoadPageFinish reports that the page is done.
        reloadArea.setEnabled(false);
        if ((mContext instanceof Activity)) {
            // The JS bridge manager may take over originUrl; the WebView loads it directly only
            // when iFrameJSParser returns false.
            if (!webViewJsBridgeProxyManager.iFrameJSParser(this, originUrl, originUrl)) {
                webView.loadUrl(originUrl);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        return false;
    }

    @Override
    protected void showProgressBar(int newProgress) {
        if (hideProgress) {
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
    public void setTitle(String title) {
        // Titles are ignored until initView has bound the title views.
        if (titleTv != null && titleBarArea != null) {
            titleTv.setText(title);
        }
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

    /**
     * Sets share, title and bottom bar visibility from the resource configuration. In landscape,
     * share follows whether shareOptions has entries and the title bar is forced visible.
     * Otherwise the title bar is shown unless hideTitle is set, and share is hidden. Nothing
     * changes when the intent hid the toolbar.
     */
    private void adapterViewByOrientation() {
        if(hideToolBar){
            return;
        }
        if (mContext.getResources() != null && mContext.getResources().getConfiguration() != null
                && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!shareOptions.isEmpty()) {
                shareArea.setVisibility(VISIBLE);
            }else{
                shareArea.setVisibility(GONE);
            }
            titleBarArea.setVisibility(VISIBLE);
            bottomBarArea.setVisibility(VISIBLE);
        } else {
            if (!hideTitle) {
                titleBarArea.setVisibility(VISIBLE);
            }
            shareArea.setVisibility(GONE);
            bottomBarArea.setVisibility(VISIBLE);
        }
    }

    @Override
    public void updateToolBarStatus(final boolean hide) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                bottomBarArea.setVisibility(hide ? GONE : VISIBLE);
            }
        });
    }

    @Override
    public void setWebViewOrientation(AllInWebViewOrientation orientation) {
        // Records the requested orientation here as well, then lets the base class apply it.
        allInWebViewOrientation = orientation;
        super.setWebViewOrientation(orientation);
    }

    @Override
    public void onBackPressed() {
        // Hardware back closes the whole page instead of stepping through WebView history; history
        // is reached only through the toolbar back button.
        removeSelfOrFinish();
        onDestroy();
    }

    @Override
    public void onLoadPageFinish() {
        // After the base handling, reload is re-enabled and back and forward are set from the
        // WebView's current history, undoing the disabling done by taps and loadUrl.
        super.onLoadPageFinish();
        reloadArea.setEnabled(true);
        if (webView.canGoBack()) {
            backArea.setEnabled(true);
        } else {
            backArea.setEnabled(false);
        }
        if (webView.canGoForward()) {
            forwardArea.setEnabled(true);
        } else {
            forwardArea.setEnabled(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Spreads the toolbar's spare width evenly as left margins of forward, reload and share.
     * Example: a 1000 px toolbar with back, forward and reload at 100 px each and a visible 100 px
     * share gives (1000 - 400) / 4 = 150 px; with share hidden it gives (1000 - 300) / 3 = 233 px
     * after integer division.
     */
    private void computerBottomLayout() {
        // A width of 0 means the toolbar has not been measured yet, so there is nothing to divide.
        if (toolbarArea.getWidth() <= 0) {
            return;
        }
        // The setLayoutParams calls below request a new layout, which fires the layout-change
        // listener again; skipping an unchanged width stops that from looping.
        if (lastToolBarArea == toolbarArea.getWidth()) {
            return;
        }
        lastToolBarArea = toolbarArea.getWidth();
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // Spread the remaining toolbar width evenly as left margins between the buttons
                int leftMargin = (toolbarArea.getWidth() - backArea.getWidth() - forwardArea.getWidth()
                        - reloadArea.getWidth() - (shareArea.getVisibility() == VISIBLE ? shareArea.getWidth() : 0))
                        / (shareArea.getVisibility() == VISIBLE ? 4 : 3);
                // RIGHT_OF chains the buttons in the order back, forward, reload, share, so each
                // margin becomes the gap after the previous button.
                RelativeLayout.LayoutParams forwardlayoutParams = (RelativeLayout.LayoutParams) forwardArea
                        .getLayoutParams();
                forwardlayoutParams.leftMargin = leftMargin;
                forwardlayoutParams.addRule(RelativeLayout.RIGHT_OF, backArea.getId());
                forwardArea.setLayoutParams(forwardlayoutParams);

                RelativeLayout.LayoutParams reloadlayoutParams = (RelativeLayout.LayoutParams) reloadArea
                        .getLayoutParams();
                reloadlayoutParams.leftMargin = leftMargin;
                reloadlayoutParams.addRule(RelativeLayout.RIGHT_OF, forwardArea.getId());
                reloadArea.setLayoutParams(reloadlayoutParams);

                if (shareArea.getVisibility() == VISIBLE) {
                    RelativeLayout.LayoutParams sharelayoutParams = (RelativeLayout.LayoutParams) shareArea
                            .getLayoutParams();
                    sharelayoutParams.leftMargin = leftMargin;
                    sharelayoutParams.addRule(RelativeLayout.RIGHT_OF, reloadArea.getId());
                    shareArea.setLayoutParams(sharelayoutParams);
                }
            }
        });
    }

    @Override
    public void onKeyBoardStatusChange(boolean keyboardOpen) {
        super.onKeyBoardStatusChange(keyboardOpen);
        // When the intent hid the toolbar, keyboard changes must not bring the bottom bar back.
        if (hideToolBar) {
            return ;
        }
        if (bottomBarArea != null) {
            // The bottom bar is hidden while the soft keyboard is open and shown again when it
            // closes.
            bottomBarArea.setVisibility(keyboardOpen ? GONE : VISIBLE);
        }
    }
}
