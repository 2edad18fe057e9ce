/*
 * Shows one web page inside the app. onCreate inflates the layout, reads the target URL from the
 * launching Intent, then wires the title bar, link handling and back navigation before loading
 * that URL. Clicked links open in the same WebView, and both the system back key and the back icon
 * step back through page history before the screen closes.
 */
package com.teltatra.sdk.allin.plugin.gamenotice.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;

public class InternalWebViewActivity extends Activity {

    public final static String EXTRA_URL = "extra_url";
    private String mUrl;
    private ImageView mImgBack;
    private KwaiWebView mWebView;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by resource name through ResUtil rather than by a generated R
        // id, and the same is done for each view below.
        setContentView(ResUtil.getLayout(this, "allin_teltatra_game_notice_internal_webview_layout"));
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        // If the extra is missing, mUrl is null and that null is what gets loaded.
        mUrl = intent.getStringExtra(EXTRA_URL);
    }

    private void initView() {
        mImgBack = (ImageView) findViewById(ResUtil.getId(this, "back_iv"));
        mTvTitle = (TextView) findViewById(ResUtil.getId(this, "title_tv"));
        mWebView = (KwaiWebView) findViewById(ResUtil.getId(this, "game_notice_web_view"));
        mWebView.setWebListener(new KwaiWebView.WebListenerImpl() {
            @Override
            public void onReceivedTitle(String title) {
                // Empty or null titles are ignored, so the title bar keeps whatever text it last
                // had.
                if (!TextUtils.isEmpty(title)) {
                    mTvTitle.setText(title);
                }
            }
        });
        // Both overloads load the URL into this same view and return true, so links stay inside
        // the activity. The String form is the one older Android versions call.
        mWebView.getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon goes through onBackPressed, so it walks the page history just like
                // the hardware key.
                onBackPressed();
            }
        });
        mWebView.setOriginUrl(mUrl);
        mWebView.getWebView().loadUrl(mUrl);
    }

    @Override
    public void onBackPressed() {
        // The history is tried first: if page A linked to B, the first back returns to A and the
        // second closes the activity.
        if (mWebView != null) {
            if (mWebView.getWebView().canGoBack()) {
                mWebView.getWebView().goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
