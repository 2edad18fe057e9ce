/*
 * Registers the JavaScript bridge command "emailLoginSuccessCallback" on a web view so a page can
 * report a finished email login. The bridge reads a token query parameter from the string it
 * receives and wraps it in a ThreePartyLoginResultBean. It hands that bean to the listener held by
 * EmailLoginListenerManager, then closes the activity. The listener must be set in that manager
 * before the page calls back.
 */
package com.teltatra.sdk.allin.channel.google.email.bridge;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.channel.google.email.interfaces.IEmailLoginResultListener;
import com.teltatra.sdk.allin.channel.google.email.utils.EmailLoginListenerManager;
import com.teltatra.sdk.allin.channel.google.login.beans.ThreePartyLoginResultBean;
import com.teltatra.sdk.allin.channel.google.webview.IWebViewProxy;
import com.teltatra.sdk.allin.channel.google.webview.WebViewJsBridges;
import com.teltatra.sdk.allin.channel.google.webview.bridge.BaseJSBridge;

public class EmailLoginWebViewProxyImpl extends IWebViewProxy {

    private static final String TAG = "EmailLoginWebViewProxyImpl";

    @Override
    public void onInitWebView(KwaiWebView webView, Activity activity, WebViewJsBridges webViewJsBridges) {
        webViewJsBridges.registerJSBridge(new BaseJSBridge() {
            @Override
            public String getBridgeCommand() {
                return "emailLoginSuccessCallback";
            }

            @Override
            public void executeIFrameJS(KwaiWebView baseWebView, String extra) {
                Flog.e(TAG, "executeIFrameJS:" + extra);
                try {
                    String token = Uri.parse(extra).getQueryParameter("token");
                    if (!TextUtils.isEmpty(token)) {
                        ThreePartyLoginResultBean resultBean = new ThreePartyLoginResultBean();
                        resultBean.setToken(token);
                        IEmailLoginResultListener listener = EmailLoginListenerManager.getInstance().getEmailLoginResultListener();
                        if (listener != null) {
                            listener.success(resultBean);
                        }
                        // The activity is captured from onInitWebView and finished only after the
                        // listener has been told.
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                } catch (Exception e) {
                    Flog.e(TAG, e.getMessage());
                }
            }

        });

    }

    @Override
    public void onDestroy() {

    }
}
