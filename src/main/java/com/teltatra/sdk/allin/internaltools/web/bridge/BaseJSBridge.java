/*
 * Base type for native commands that a web page can invoke. Each subclass names its command
 * through getBridgeCommand and handles the request URL in executeIFrameJS, usually replying
 * through the static evaluateJavascript. The default onFinish and onActivityResult do nothing,
 * while onRequestPermissionsResult passes the result on to the lifecycle listeners.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.internaltools.KwaiUtil;
import com.teltatra.sdk.allin.internaltools.web.BaseWebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class BaseJSBridge {
    public abstract String getBridgeCommand();

    public void onFinish() {
    }

    public void onActivityResult(final WebView webView, Context activity, int requestCode, int resultCode, Intent intent) {
    }

    public void onRequestPermissionsResult(final WebView webView, Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to each listener from KwaiUtil in list order. A subclass that
        // overrides this method skips the forwarding unless it calls super.
        for (ActivityLifeCycleListenerImpl iLifeCycleListener : KwaiUtil.getActivityLifeCycleListener()) {
            iLifeCycleListener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public abstract void executeIFrameJS(BaseWebView baseWebView, String url);

    public static void evaluateJavascript(final WeakReference<WebView> webView, final String jsName, final JSONObject value, final ValueCallback<String> callback) {
        if (webView != null && webView.get() != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    // Only a plain or dotted identifier passes, such as cb or app.bridge.cb. A
                    // null or empty name, or one with brackets, quotes or spaces, turns the call
                    // into a silent no-op, and the page gets no reply.
                    if (jsName == null || !jsName.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                        return;
                    }
                    // This is checked again on the UI thread because the WebView may have been
                    // collected between posting the task and running it.
                    if (webView != null && webView.get() != null) {
                        // Below KitKat only loadUrl is used, so the callback argument is invoked
                        // only on the evaluateJavascript path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.get().evaluateJavascript("javascript:" + jsName + "(" + value.toString() + ")", callback);
                        } else {
                            webView.get().loadUrl("javascript:" + jsName + "(" + value.toString() + ");");
                        }
                    }
                }
            });
        }
    }

}
