/*
 * Answers a web page's question of whether account deletion is enabled. The flag from the dynamic
 * options is put under "result" and sent back to the JavaScript callback named in the request.
 */
package com.teltatra.sdk.allin.channel.google.user.usercenter.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AccountDeleteBridge extends BaseBridge {
    private static final String TAG = "AccountDeleteBridge";

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        Flog.d(TAG, "url:" + uri);
        WeakReference webViewWeakReference = new WeakReference<>(allinWebView.getWebView());
        JSONObject resultJson = new JSONObject();
        try {
            // Each getAccountDeleteSwitch call fetches and parses the options again, so the logged
            // value and the sent value come from two separate reads. A missing key gives false.
            Flog.d(TAG, "result:" + AllinApiProxy.getAccountDeleteSwitch());
            resultJson.put("result", AllinApiProxy.getAccountDeleteSwitch());
            evaluateJavascript(webViewWeakReference, uri.getQueryParameter("callback"), resultJson, null);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    @Override
    public String getBridgeName() {
        return "accountDeleteSwitch";
    }
}
