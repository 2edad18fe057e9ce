/*
 * Hosts a web page inside the app. The launching intent supplies the URL, an optional fixed title,
 * flags that hide the toolbar, title and progress bar, and a requested orientation. onCreate reads
 * the extras first and then wires the views, so the flags and orientation are set before initView
 * uses them. Back, forward and reload disable themselves when they start a navigation and are
 * re-enabled from the page-finished callback according to the web view's history. Downloads are
 * handed to an external viewer, and destruction is reported to QuickJumpManager.
 */
package com.teltatra.sdk.allin.plugin.quickjump.internal.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.plugin.quickjump.QuickJumpManager;

public class QuickJumpWebViewActivity extends Activity {
    /**
     * Intent extra keys read by processIntent; callers build the bundle passed to start with these
     * keys.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";

    public static final String EXTRA_HIDE_TOOLBAR = "hide_toolbar";
    public static final String EXTRA_HIDE_TITLE = "hide_title";
    public static final String EXTRA_HIDE_PROGRESS = "hide_progress";
    public static final String EXTRA_ORIENTATION = "orientation";
    private final static String TAG = "QuickJumpWebViewActivity";

    /**
     * Flags from the launching intent; a missing extra reads as false, so the bars are not hidden
     * unless asked.
     */
    private boolean hideToolBar, hideTitle, hideProgress;

    private TextView titleTV;

    /**
     * Holds a Configuration orientation constant, not an AllInWebViewOrientation value;
     * updateToolBarStatus uses it to decide whether the title bar may show.
     */
    protected int activityOrientation;
    private AllInWebViewOrientation allInWebViewOrientation;

    private String originUrl;
    private String titleStr;
    private KwaiWebView kwaiWebView;

    private RelativeLayout titleBarArea;
    private ProgressBar progressBar;
    private LinearLayout backArea, forwardArea, reloadArea, backGameArea, bottomBarArea;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(this, "allin_teltatra_quick_jump_web_layout"));

        // processIntent must run before initView, which reads the flags, title, URL and
        // orientation it fills in.
        processIntent(getIntent());
        initView();
    }

    private void initView() {
        titleBarArea = (RelativeLayout) findViewById(ResUtil.getId(this, "titleBarArea"));
        progressBar = (ProgressBar) findViewById(ResUtil.getId(this, "progressBar"));
        backArea = (LinearLayout) findViewById(ResUtil.getId(this, "backArea"));
        forwardArea = (LinearLayout) findViewById(ResUtil.getId(this, "forwardArea"));
        reloadArea = (LinearLayout) findViewById(ResUtil.getId(this, "reloadArea"));
        backGameArea = (LinearLayout) findViewById(ResUtil.getId(this, "backgame"));

        bottomBarArea = (LinearLayout) findViewById(ResUtil.getId(this, "bottomBar"));

        progressBar.setVisibility(hideProgress ? View.GONE : View.VISIBLE);

        // webView caches the wrapper's inner web view for the navigation buttons and
        // onLoadPageFinish.
        kwaiWebView = (KwaiWebView) findViewById(ResUtil.getId(this, "webview"));
        webView = kwaiWebView.getWebView();
        // Orientation is applied before toolbar visibility, because updateToolBarStatus checks
        // activityOrientation to decide on the title bar.
        setWebViewOrientation(allInWebViewOrientation);
        if (hideToolBar) {
            updateToolBarStatus(false);
        }
        // This only hides; a false flag leaves the title bar as the layout and
        // adapterViewByOrientation set it.
        updateTitleStatus(hideTitle);

        backArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation button disables itself when it starts a navigation, blocking
                // repeated taps until onLoadPageFinish re-enables it from the updated history.
                if (webView.canGoBack()) {
                    backArea.setEnabled(false);
                    webView.goBack();
                }
            }
        });

        forwardArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    forwardArea.setEnabled(false);
                    webView.goForward();
                }
            }
        });

        reloadArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadArea.setEnabled(false);
                webView.reload();
            }
        });

        backGameArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Back and forward start disabled because no history exists before the first page finishes
        // loading.
        backArea.setEnabled(false);
        forwardArea.setEnabled(false);

        // Runs after the hide flags are applied. When the toolbar is hidden it does nothing.
        // Otherwise, in landscape it hides the title bar and shows only the bottom bar.
        adapterViewByOrientation();

        kwaiWebView.getWebView().setWebViewClient(new QuickJumpWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onLoadPageFinish();
            }
        });

        // Download links are opened through an ACTION_VIEW intent started from the main activity
        // tracked by ActivityLifeCycleManager, with NEW_TASK so the viewer starts outside this
        // activity's task. Any exception, such as no app matching the URL, is printed and ignored.
        kwaiWebView.getWebView().setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                try {
                    Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        titleTV = (TextView) findViewById(ResUtil.getId(this, "title_tv"));
        if (!TextUtils.isEmpty(titleStr)) {
            titleTV.setText(titleStr);
        }
        // A non-empty title from the intent takes precedence. Page titles replace the label only
        // when no title was given, and empty page titles are ignored.
        kwaiWebView.setWebListener(new KwaiWebView.WebListenerImpl() {
            @Override
            public void onReceivedTitle(String title) {
                // 指定title
                if (!TextUtils.isEmpty(titleStr)) {
                    return;
                }
                if (!TextUtils.isEmpty(title)) {
                    titleTV.setText(title);
                }
            }
        });

        // Without a URL the activity closes right after setting up its views, so nothing is
        // loaded.
        if (TextUtils.isEmpty(originUrl)) {
            finish();
            return;
        }
        kwaiWebView.setOriginUrl(originUrl);
        kwaiWebView.getWebView().loadUrl(originUrl);
    }

    private void processIntent(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            // Without extras every field keeps its default: a null URL, title and orientation, and
            // false flags.
            if (extras == null) return;
            originUrl = extras.getString(EXTRA_URL);
            Flog.d(TAG, "url:" + originUrl);
            titleStr = extras.getString(EXTRA_TITLE);

            hideToolBar = extras.getBoolean(EXTRA_HIDE_TOOLBAR);
            hideTitle = extras.getBoolean(EXTRA_HIDE_TITLE);
            hideProgress = extras.getBoolean(EXTRA_HIDE_PROGRESS);

            // getInt returns 0 when the key is absent, and valueInstance maps 0 to AUTO.
            allInWebViewOrientation = AllInWebViewOrientation.valueInstance(extras.getInt(EXTRA_ORIENTATION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only once the web view has
        // nothing to go back to.
        if (kwaiWebView != null) {
            if (kwaiWebView.getWebView().canGoBack()) {
                kwaiWebView.getWebView().goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources() == null || getResources().getConfiguration() == null) {
            return;
        }
        // Keeps activityOrientation in step with rotations the activity handles itself; this
        // callback runs only for configuration changes the activity is declared to handle.
        activityOrientation = getResources().getConfiguration().orientation;
    }

    public void setWebViewOrientation(AllInWebViewOrientation allInWebViewOrientation) {
        if (getResources() == null || getResources().getConfiguration() == null) {
            return;
        }
        activityOrientation = getResources().getConfiguration().orientation;
        // A rotation is requested only when the current orientation differs from the wanted one.
        // activityOrientation is set to the target at once, so the toolbar logic sees the new
        // value before the rotation takes effect. AUTO leaves the requested orientation untouched.
        switch (allInWebViewOrientation) {
            case Portrait:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    activityOrientation = Configuration.ORIENTATION_PORTRAIT;
                }
                break;
            case Landscape:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    activityOrientation = Configuration.ORIENTATION_LANDSCAPE;
                }
                break;
            default:
                // 自动旋转 && 默认值
                break;
        }
    }

    /**
     * When showStatus is true the toolbars show, but the title bar shows only in portrait; the
     * bottom bar follows showStatus in either orientation. The visibility changes run through
     * ThreadUtil.executeUI, while hideToolBar is updated immediately.
     */
    public void updateToolBarStatus(final boolean showStatus) {
        hideToolBar = !showStatus;
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (activityOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    titleBarArea.setVisibility(showStatus ? View.VISIBLE : View.GONE);
                } else {
                    titleBarArea.setVisibility(View.GONE);
                }

                bottomBarArea.setVisibility(showStatus ? View.VISIBLE : View.GONE);
            }
        });

    }

    private void updateTitleStatus(boolean hideTitle) {
        if (hideTitle) {
            titleBarArea.setVisibility(View.GONE);
        }
    }

    public void onLoadPageFinish() {
        // Called from onPageFinished to restore the buttons disabled at navigation start; back and
        // forward are enabled only as far as the history now allows.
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

    private void adapterViewByOrientation() {
        if (hideToolBar) {
            return;
        }
        if (getResources() != null && getResources().getConfiguration() != null) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                titleBarArea.setVisibility(View.GONE);
                bottomBarArea.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (!hideTitle) {
            titleBarArea.setVisibility(View.VISIBLE);
        }
        bottomBarArea.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports closing to QuickJumpManager on every destroy, including the early finish when no
        // URL was given.
        QuickJumpManager.getInstance().onWebDestory();
    }

    /**
     * With a null bundle the activity starts with no extras, so it finds no URL and closes right
     * after setup.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, QuickJumpWebViewActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        if (bundle != null) {
            Flog.d(TAG, "start:" + bundle.toString());
        }
    }
}
