/*
 * Activity that shows one web page whose URL, title, title bar flag and cookies arrive as intent
 * extras. onCreate reads the extras first, because initView depends on the fields they fill.
 * initView replaces the app's WebView cookies with the passed map and then loads the page. A title
 * passed in takes priority over the page title, and both the back icon and the back key step
 * through page history before closing.
 */
package com.teltatra.sdk.allin.plugin.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PrivacyWebViewActivity extends Activity {
    public static final String EXTRA_URL = "extra_url";
    /**
     * Read as a Serializable Map whose entries are treated as String name and value pairs; a
     * HashMap<String, String> meets this.
     */
    public static final String EXTRA_COOKIES = "extra_cookies";
    public static final String EXTRA_NEED_SHOW_TITLE = "extra_need_show_title";
    public static final String EXTRA_TITLE = "extra_title";

    public static final String EXTRA_WEBVIEW_PROXY_IMPL = "extra_webview_proxy_impl";
    private static final String TAG = "PrivacyWebViewActivity";
    private KwaiWebView kwaiWebView;
    /**
     * Filled from the cookie extra in processIntent and stays empty when that extra is absent.
     */
    private HashMap<String, String> cookiesMap = new HashMap<>();
    private String originUrl;
    private boolean needShowTitleLayout;
    private TextView titleTV;
    private String titleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(this, "allin_privacy_web_layout"));
        Intent intent = getIntent();
        // This call must come before initView, because initView reads originUrl, titleStr and
        // needShowTitleLayout.
        processIntent(intent);
        initView();
    }

    private void initView() {
        kwaiWebView = findViewById(ResUtil.getId(this, "webview"));
        ImageView backIV = findViewById(ResUtil.getId(this, "back_iv"));
        titleTV = findViewById(ResUtil.getId(this, "title_tv"));
        if (!TextUtils.isEmpty(titleStr)) {
            titleTV.setText(titleStr);
        }

        // With a WebViewClient set, links clicked in the page load inside this WebView instead of
        // going to another app.
        kwaiWebView.getWebView().setWebViewClient(new WebViewClient());
        kwaiWebView.setWebListener(new KwaiWebView.WebListenerImpl() {
            @Override
            public void onReceivedTitle(String title) {
                // A title passed through the extras is never replaced by page titles; otherwise,
                // every non-empty page title updates the bar.
                if (!TextUtils.isEmpty(PrivacyWebViewActivity.this.titleStr)) {
                    return;
                }
                if (!TextUtils.isEmpty(title)) {
                    titleTV.setText(title);
                }
            }
        });

        backIV.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // The back icon walks page history first and closes the activity only when there
                // is no earlier page, the same as onBackPressed.
                if (kwaiWebView.getWebView().canGoBack()) {
                    kwaiWebView.getWebView().goBack();
                } else {
                    finish();
                }
            }
        });

        // If the activity starts with no extras at all, processIntent returns early and this field
        // stays false, so the title bar is hidden.
        if (!needShowTitleLayout) {
            findViewById(ResUtil.getId(this, "title_bar")).setVisibility(View.GONE);
        }

        // Without a URL, the activity closes itself, and the return skips the cookie sync and the
        // page load.
        if (TextUtils.isEmpty(originUrl)) {
            finish();
            return;
        }
        kwaiWebView.setOriginUrl(originUrl);
        // Cookies are written before loadUrl so that the first request already carries them.
        syncCookie(originUrl, cookiesMap);
        kwaiWebView.getWebView().loadUrl(originUrl);
    }

    private void syncCookie(String url, HashMap<String, String> cookieMap) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            CookieSyncManager.createInstance(getApplication());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // All existing WebView cookies are removed, not only those for this URL, and then each
            // map entry is stored for the URL. For example, {"a":"1"} stores "a=1".
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            if (cookieMap != null) {
                Set<String> keys = cookieMap.keySet();
                for (String key : keys) {
                    String cookie = key + "=" + cookieMap.get(key);
                    cookieManager.setCookie(url, cookie);
                }
            }
            // flush writes the new cookies to persistent storage; the count logged next is the map
            // size, or 0 for null.
            cookieManager.flush();
            Flog.d("syncCookie", "cookie count:" + (cookieMap == null ? 0 : cookieMap.size()));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void processIntent(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // If an extra is missing, its field stays null. The title bar flag defaults to true
            // only when a bundle exists.
            originUrl = bundle.getString(EXTRA_URL);
            Flog.d(TAG, "url:" + originUrl);
            titleStr = bundle.getString(EXTRA_TITLE);
            needShowTitleLayout = bundle.getBoolean(EXTRA_NEED_SHOW_TITLE, true);
            Serializable object = bundle.getSerializable(PrivacyWebViewActivity.EXTRA_COOKIES);
            // The cast is unchecked, so entries in the map are assumed to be strings; a non-Map
            // value is ignored.
            if (object instanceof Map) {
                cookiesMap.putAll((Map<? extends String, ? extends String>) object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the system back behaviour when the web view is missing or has no history.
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

    /**
     * Takes the title from the "name" query parameter of the given URL; for example, a URL ending
     * in "?name=Terms" shows "Terms". Nothing happens when the title bar is turned off or the
     * parameter is empty.
     */
    public void refreshTitle(String url) {
        if (needShowTitleLayout) {
            try {
                Uri uri = Uri.parse(url);
                String title = uri.getQueryParameter("name");
                Flog.e(TAG, "title:" + title);
                if (!TextUtils.isEmpty(title) && titleTV != null) {
                    titleTV.setVisibility(View.VISIBLE);
                    titleTV.setText(title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PrivacyWebViewActivity.class);
        // A null bundle starts the activity without extras, and the activity then closes itself in
        // initView.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        if (bundle != null) {
            Flog.d(TAG, "start:" + bundle.toString());
        }
    }
}
