/*
 * Tells the page whether email binding is allowed. It reads "email_bind_switch" from the dynamic
 * options and returns it as a boolean "result" through the request's callback.
 */
package com.teltatra.sdk.allin.channel.google.user.usercenter.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class EmailBindBridge extends BaseBridge {

    private static final String TAG = "EmailBindBridge";

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        WeakReference webViewWeakReference = new WeakReference<>(allinWebView.getWebView());
        JSONObject resultJson = new JSONObject();
        try {
            // Defaults to false when the options are missing, unparsable or lack the key. A
            // failure while building or sending the reply is only logged.
            resultJson.put("result", AllinApiProxy.isEmailBindAllow());
            evaluateJavascript(webViewWeakReference, uri.getQueryParameter("callback"), resultJson, null);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    @Override
    public String getBridgeName() {
        return "emailBindSwitch";
    }
}
