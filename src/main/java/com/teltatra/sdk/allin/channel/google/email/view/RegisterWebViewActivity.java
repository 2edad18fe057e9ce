/*
 * Shows the email registration web page in a full-screen activity. onCreate builds the URL from
 * ConstantHOST.HOST_H5 and a fixed path, appending the optional "email" extra as the query string.
 * initView then wires the back button, lets an EmailLoginWebViewProxyImpl set up the WebView and
 * loads the URL. The proxy is created in initView and released in onDestroy.
 */
package com.teltatra.sdk.allin.channel.google.email.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinFullScreenActivity;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.channel.google.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.email.bridge.EmailLoginWebViewProxyImpl;
import com.teltatra.sdk.allin.channel.google.webview.IWebViewProxy;

//邮箱注册页
public class RegisterWebViewActivity extends AllinFullScreenActivity {
    private static final String TAG = "RegisterWebViewActivity";
    private static final String URL_PATH = "/sdk-web-h5/app/oversea/email";//邮箱注册的h5页面
    private IWebViewProxy webViewProxy;
    private KwaiWebView mKwaiWebView;
    private String originUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(this, "allin_teltatra_login_email_activity_register_webview"));
        originUrl = ConstantHOST.HOST_H5 + URL_PATH;
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String emailQuery = bundle.getString("email", "");
            if (!TextUtils.isEmpty(emailQuery)) {
                // The extra is appended after "?" verbatim with no encoding, so it must already be
                // in query form; a missing or empty extra leaves the bare page URL.
                originUrl += "?" + emailQuery;
            }
        }
        Flog.d(TAG,"url:"+originUrl);
        initView();

    }

    private void initView() {
        ImageView backIv = (ImageView) findViewById(ResUtil.getId(this, "back_iv"));//返回按钮
        mKwaiWebView = (KwaiWebView) findViewById(ResUtil.getId(this, "web_view"));
        backIv.setOnClickListener(
                new SingleClickListener() {
                    @Override
                    protected void onSingleClick(final View v) {
                        //网页可后退则后退，否则关闭当前页面
                        if (mKwaiWebView.getWebView().canGoBack()) {
                            mKwaiWebView.getWebView().goBack();
                        } else {
                            finish();
                        }
                    }
                });

        if (TextUtils.isEmpty(originUrl)) {
            finish();
            return;
        }

        mKwaiWebView.setOriginUrl(originUrl);
        // The proxy is set up before loadUrl so its configuration applies to the first page load.
        initWebView();
        mKwaiWebView.getWebView().loadUrl(originUrl);
    }

    private void initWebView() {
        webViewProxy = new EmailLoginWebViewProxyImpl();
        webViewProxy.initWebView(mKwaiWebView, this, null);
    }

    @Override
    protected void onDestroy() {
        // Proxy cleanup runs before super.onDestroy. The null check covers an activity that
        // finished in initView before the proxy was created.
        if (webViewProxy != null) {
            webViewProxy.onDestroy();
        }
        super.onDestroy();
    }
}
