/*
 * Shows a survey page in a web view under an optional title bar. start packs the caller's Bundle
 * into the launch intent. onCreate then lets processIntent copy the URL, title, title-bar flag and
 * cookie map into fields before initView reads them. initView wires the title and back button,
 * stores the cookies for the URL and loads it, or closes at once when the URL is empty. Back
 * presses walk the page history before the screen closes.
 */
package com.teltatra.sdk.allin.plugin.questionaire.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QuestionaireWebviewActivity extends Activity {

    private static final String TAG = QuestionaireWebviewActivity.class.getSimpleName();
    /**
     * Extra keys read by processIntent; EXTRA_COOKIES must hold a Serializable Map of cookie names
     * to values.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_NEED_SHOW_TITLE = "extra_need_show_title";
    public static final String EXTRA_COOKIES = "extra_cookies";
    public static final String EXTRA_WEBVIEW_PROXY_IMPL = "extra_webview_proxy_impl";

    private String webViewProxyImplClassPath = "";

    private HashMap<String, String> cookiesMap = new HashMap<>();
    private KwaiWebView kwaiWebView;
    private TextView titleTV;

    /**
     * Stays false when the intent has no extras at all, since processIntent returns before reading
     * it. With extras but no flag, it becomes true.
     */
    private boolean needShowTitleLayout;

    private String titleStr;
    private String originUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(this, "allin_questionaire_web_layout"));
        // Must come before initView, which reads every field this sets.
        processIntent(getIntent());
        initView();
    }

    private void initView() {
        kwaiWebView = (KwaiWebView) findViewById(ResUtil.getId(this, "webview"));

        ImageView backIV = findViewById(ResUtil.getId(this, "back_iv"));
        titleTV = findViewById(ResUtil.getId(this, "title_tv"));

        if (!TextUtils.isEmpty(titleStr)) {
            titleTV.setText(titleStr);
        }

        kwaiWebView.setWebListener(new KwaiWebView.WebListenerImpl() {

            @Override
            public void onReceivedTitle(String title) {
                // A caller-supplied title, set in initView, always wins. The page title only fills
                // in when no title was passed and the page title is non-empty.
                if (!TextUtils.isEmpty(titleStr)) {
                    return;
                }
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                titleTV.setText(title);
            }

        });
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!needShowTitleLayout) {
            findViewById(ResUtil.getId(this, "title_bar")).setVisibility(View.GONE);
        }

        // Checked after the views are wired, so an empty URL closes the screen without any load.
        if (TextUtils.isEmpty(originUrl)) {
            finish();
            return;
        }

        kwaiWebView.setOriginUrl(originUrl);
        // Cookies are stored before loadUrl so the first request carries them. For example, a map
        // from uid to 7 stores uid=7 for originUrl.
        CookieManager cookieManager = CookieManager.getInstance();
        for (Map.Entry<String, String> entry : cookiesMap.entrySet()) {
            cookieManager.setCookie(originUrl, entry.getKey() + "=" + entry.getValue());
        }
        kwaiWebView.getWebView().loadUrl(originUrl);
        kwaiWebView.getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void processIntent(Intent intent) {
        // A failure while reading extras is printed and swallowed, keeping whatever fields were
        // set before it.
        try {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }

            originUrl = extras.getString(EXTRA_URL);
            Flog.d(TAG, "url:" + originUrl);
            titleStr = extras.getString(EXTRA_TITLE);
            needShowTitleLayout = extras.getBoolean(EXTRA_NEED_SHOW_TITLE, true);
            webViewProxyImplClassPath = extras.getString(EXTRA_WEBVIEW_PROXY_IMPL, "");

            Serializable serializable = extras.getSerializable(EXTRA_COOKIES);
            if (serializable instanceof Map) {
                cookiesMap.putAll((Map) serializable);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen only when the page has no history or the view was never created.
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
     * Takes the title from the URL's name query parameter, so a URL ending in ?name=Survey shows
     * Survey and unhides the title view. Nothing changes when the title bar is disabled, the
     * parameter is empty or the views are not set up yet.
     */
    public void refreshTitle(String url) {
        if(needShowTitleLayout){
            try {
                Uri uri = Uri.parse(url);
                String title = uri.getQueryParameter("name");
                Flog.e(TAG, "title:" + title);
                if(!TextUtils.isEmpty(title) && titleTV != null){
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

    /**
     * A non-null bundle goes straight into the intent, and only then is it logged.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, QuestionaireWebviewActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);

        if (bundle != null) {
            Flog.d(TAG, "start:" + bundle.toString());
        }
    }
}
