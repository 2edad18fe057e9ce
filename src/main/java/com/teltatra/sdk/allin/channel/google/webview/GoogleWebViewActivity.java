/*
 * Shows one web page in an activity whose settings arrive as Intent extras: start packs a Bundle
 * into the Intent, onCreate reads it through processIntent, and then initView builds the screen.
 * initView wires the title bar and back button and finishes at once when no URL was given.
 * Otherwise an optional proxy, named by a class path in the extras, sets up the web view and
 * cookies before the URL loads. The proxy is kept in a field so onDestroy can release it, and back
 * presses walk the web history before leaving the activity.
 */
package com.teltatra.sdk.allin.channel.google.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.JavaCalls;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GoogleWebViewActivity extends Activity {
    private static final String TAG = GoogleWebViewActivity.class.getSimpleName();
    public static final String EXTRA_NEED_SHOW_TITLE = "extra_need_show_title";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    /**
     * Holds the fully qualified name of an IWebViewProxy subclass, which initWebView creates by
     * reflection.
     */
    public static final String EXTRA_WEBVIEW_PROXY_IMPL = "extra_webview_proxy_impl";
    /**
     * Must hold a Serializable Map of cookie names to values; a value of any other type is
     * ignored.
     */
    public static final String EXTRA_COOKIES = "extra_cookies";
    private String originUrl;
    private String titleStr;
    private KwaiWebView kwaiWebView;
    private boolean needShowTitleLayout;
    private TextView titleTV;
    /**
     * An empty value means no proxy is created, and the page loads with the web view's default
     * setup.
     */
    private String webViewProxyImplClassPath = "";
    private IWebViewProxy webViewProxy;
    /**
     * Filled from the extras and handed to the proxy; it stays empty when the extra is missing.
     */
    private HashMap<String, String> cookiesMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(this, "allin_google_web_layout"));
        // processIntent must run before initView, because initView reads originUrl, titleStr and
        // needShowTitleLayout, which processIntent fills.
        processIntent(getIntent());
        initView();
    }

    private void initView() {
        kwaiWebView = (KwaiWebView) findViewById(ResUtil.getId(this, "webview"));
        ImageView mIVBack = (ImageView) findViewById(ResUtil.getId(this, "back_iv"));
        titleTV = (TextView) findViewById(ResUtil.getId(this, "title_tv"));
        // A title passed in the extras wins; the listener below shows the page's own title only
        // when no such title was given.
        if (!TextUtils.isEmpty(titleStr)) {
            titleTV.setText(titleStr);
        }
        kwaiWebView.setWebListener(new KwaiWebView.WebListenerImpl() {
            @Override
            public void onReceivedTitle(String title) {
                if (!TextUtils.isEmpty(titleStr)) return;
                if (!TextUtils.isEmpty(title)) {
                    titleTV.setText(title);
                }
            }
        });
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon steps back through web history first and closes the activity only
                // from the first page.
                if (kwaiWebView.getWebView().canGoBack()) {
                    kwaiWebView.getWebView().goBack();
                } else {
                    finish();
                }
            }
        });
        // needShowTitleLayout defaults to true in processIntent, so the bar is hidden only when
        // the extra is explicitly false.
        if (!needShowTitleLayout) {
            findViewById(ResUtil.getId(this, "title_bar")).setVisibility(View.GONE);
        }
        // When the Intent has no extras, processIntent returns early and originUrl stays null, so
        // the activity closes here without loading anything.
        if (TextUtils.isEmpty(originUrl)) {
            finish();
            return;
        }
        // The origin URL is set before initWebView because the proxy reads it back through
        // getOriginUrl to choose the URL its cookies are set for.
        kwaiWebView.setOriginUrl(originUrl);
        initWebView();
        kwaiWebView.getWebView().loadUrl(originUrl);
    }

    private void initWebView() {
        if (!TextUtils.isEmpty(webViewProxyImplClassPath)) {
            try {
                // A failed class lookup or instantiation is caught and printed, which leaves
                // webViewProxy null; the page still loads, without the custom client or bridges.
                webViewProxy = (IWebViewProxy) JavaCalls.newInstance(Class.forName(webViewProxyImplClassPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (webViewProxy != null) {
            webViewProxy.initWebView(kwaiWebView, this, cookiesMap);
        }
    }

    private void processIntent(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;
            originUrl = bundle.getString(EXTRA_URL);
            Flog.d(TAG, "url:" + originUrl);
            titleStr = bundle.getString(EXTRA_TITLE);
            // A missing flag yields true, so the title bar is shown by default.
            needShowTitleLayout = bundle.getBoolean(EXTRA_NEED_SHOW_TITLE, true);
            webViewProxyImplClassPath = bundle.getString(EXTRA_WEBVIEW_PROXY_IMPL, "");
            // The unchecked cast assumes String keys and values; the instanceof check only
            // confirms that the value is a Map.
            Serializable s = bundle.getSerializable(EXTRA_COOKIES);
            if (s instanceof Map) {
                cookiesMap.putAll((Map<String, String>) s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Web history is used first; from the first page the frame view manager may consume the
        // press, and the activity closes only if it does not.
        if (kwaiWebView != null && kwaiWebView.getWebView().canGoBack()) {
            kwaiWebView.getWebView().goBack();
        } else {
            if (!KwaiFrameViewManager.getInstance().handleBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    public void refreshTitle(String mUrl) {
        if (needShowTitleLayout) {
            try {
                Uri uri = Uri.parse(mUrl);
                String title = uri.getQueryParameter("name");
                Flog.e(TAG, "title:" + title);
                if (!TextUtils.isEmpty(title)) {
                    if (titleTV != null) {
                        titleTV.setVisibility(View.VISIBLE);
                        titleTV.setText(title);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The proxy is null when no class path was given or when creating it failed.
        if (webViewProxy != null) {
            webViewProxy.onDestroy();
        }
    }

    /**
     * The bundle may be null; the activity then starts with no extras and finishes immediately in
     * initView.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, GoogleWebViewActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        if (bundle != null) {
            Flog.d(TAG, "start:" + bundle.toString());
        }
    }
}
