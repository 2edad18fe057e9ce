/*
 * Answers the page's "customServiceSwitch" command with whether customer service is enabled. The
 * answer is the string "1" or "0" under "result", passed to the JS function named in the URL's
 * "callback" query parameter.
 */
package com.teltatra.sdk.allin.channel.google.login.usercenter.bridges;

import android.net.Uri;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.channel.google.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.webview.bridge.BaseJSBridge;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomServiceSwitchBridge extends BaseJSBridge {

    public static final String COMMAND = "customServiceSwitch";
    private static final String TAG = "CustomServiceSwitchBridge";

    public CustomServiceSwitchBridge() {
    }

    @Override
    public void executeIFrameJS(KwaiWebView baseWebView, String url) {
        // Parsing is done outside the try block, so a failure here reaches the caller.
        Uri uri = Uri.parse(url);
        WeakReference weakReference = new WeakReference<>(baseWebView.getWebView());
        JSONObject response = new JSONObject();
        try {
            // Sends a string instead of a boolean, for example {"result":"1"} when enabled.
            response.put("result", AllinApiProxy.isCustomServiceEnable() ? "1" : "0");
            evaluateJavascript(weakReference, uri.getQueryParameter("callback"), response, null);
        } catch (JSONException e) {
            Flog.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }
}
