/*
 * Tells the page whether customer service is enabled, sending the flag as the string "1" or "0"
 * under "result" to the callback named in the request.
 */
package com.teltatra.sdk.allin.channel.google.user.usercenter.bridges;

import android.net.Uri;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomServiceSwitchBridge extends BaseBridge {
    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        WeakReference webViewWeakReference = new WeakReference<>(allinWebView.getWebView());
        JSONObject resultJson = new JSONObject();
        try {
            Flog.d("CustomServiceSwitchBridge", "result:" + AllinApiProxy.isCustomServiceEnable());
            // Unlike the other switch bridges, this one sends a string, not a boolean. The flag is
            // true only when the listener returns a Boolean true, so a missing config or listener
            // gives "0".
            resultJson.put("result", AllinApiProxy.isCustomServiceEnable() ? "1" : "0");
            evaluateJavascript(webViewWeakReference, uri.getQueryParameter("callback"), resultJson, null);
        } catch (JSONException e) {
            Flog.e("CustomServiceSwitchBridge", Log.getStackTraceString(e));
        }

    }

    @Override
    public String getBridgeName() {
        return "customServiceSwitch";
    }
}
