/*
 * Handles the web page's emailLoginSuccessCallback bridge call: it reads a token from the call's
 * URI, wraps it in a login result, passes it to the email listener held by
 * EmailLoginListenerManager, and then closes the hosting Activity.
 */
package com.teltatra.sdk.allin.channel.google.email.bridge;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.google.email.interfaces.IEmailLoginResultListener;
import com.teltatra.sdk.allin.channel.google.email.utils.EmailLoginListenerManager;
import com.teltatra.sdk.allin.channel.google.login.beans.ThreePartyLoginResultBean;

public class EmailLoginSuccessBridge extends BaseBridge {
    private static final String TAG = "EmailLoginSuccessBridge";

    @Override
    public String getBridgeName() {
        return "emailLoginSuccessCallback";
    }

    @Override
    public void executeIFrameJS(AllinWebView webview, Uri uri) {
        // only the path is logged, the query carries the token
        Flog.e(TAG, "email login success callback uri=" + (uri != null ? uri.getPath() : null));
        // Any exception from reading the URI, notifying the listener or finishing the Activity is
        // caught and only logged, so it never propagates out of the bridge call.
        try {
            String authToken = uri.getQueryParameter("token");
            // An empty or absent token returns early, so neither the listener nor finish runs and
            // the page stays open.
            if (TextUtils.isEmpty(authToken)) {
                Flog.e(TAG, "emailLoginSuccessCallback token is empty");
                return;
            }
            ThreePartyLoginResultBean result = new ThreePartyLoginResultBean();
            result.setToken(authToken);
            IEmailLoginResultListener emailLoginResultListener = EmailLoginListenerManager.getInstance().getEmailLoginResultListener();
            // With no listener registered the token is dropped, but the Activity is still finished
            // below.
            if (emailLoginResultListener != null) {
                emailLoginResultListener.success(result);
            }
            if (webview.getContext() != null && webview.getContext() instanceof Activity) {
                ((Activity) webview.getContext()).finish();
            }
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }
}
