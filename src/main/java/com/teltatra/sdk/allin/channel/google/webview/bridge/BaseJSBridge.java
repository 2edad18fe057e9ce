/*
 * Base type for commands that a web page sends to the app. Each subclass names its command in
 * getBridgeCommand and does the work in executeIFrameJS. The static helper sends a JSON result
 * back to the page by calling a named script function on the UI thread. onFinish and
 * onActivityResult are empty hooks that subclasses may override.
 */
package com.teltatra.sdk.allin.channel.google.webview.bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class BaseJSBridge {

    /**
     * The view is held weakly. If it has already been collected, the call is dropped before
     * anything is posted.
     */
    public static void evaluateJavascript(final WeakReference<WebView> webView, final String jsName, final JSONObject value, final ValueCallback<String> callback) {
        if (webView == null || webView.get() == null) {
            return;
        }

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // This is checked again because the view may be collected between posting and
                // running on the UI thread.
                if (webView == null || webView.get() == null) {
                    return;
                }

                // The name must be a dotted chain of identifiers, so only a plain function
                // reference goes into the script. For example, "app.onHeaders" passes, while a
                // null name, "f(1)" or "a b" is dropped.
                if (jsName == null || !jsName.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                    return;
                }

                // evaluateJavascript exists from API 19, and older versions load a javascript: URL
                // instead. With name cb and value {"a":1}, the script is cb({"a":1}).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.get().evaluateJavascript("javascript:" + jsName + "(" + value.toString() + ")", callback);
                } else {
                    webView.get().loadUrl("javascript:" + jsName + "(" + value.toString() + ");");
                }
            }
        });
    }

    public void onFinish() {

    }

    public abstract void executeIFrameJS(KwaiWebView webView, String frameJS);

    public abstract String getBridgeCommand();

    public void onActivityResult(final WebView webView, Context context, int requestCode, int resultCode, Intent data) {

    }
}
