/*
 * Answers the getDefaultHeaders command. It copies each entry of
 * AllinBaseManager.getDefaultHeaders() into a JSON object, mapping header name to value, and
 * passes that object to the page's callback.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.net.Uri;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.internaltools.web.BaseWebView;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class GetDefaultHeaderBridge extends BaseJSBridge {

    private static final String TAG = "GetDefaultHeaderBridge";

    @Override
    public String getBridgeCommand() {
        return "getDefaultHeaders";
    }

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        WeakReference<WebView> webViewWeakReference = new WeakReference<>(baseWebView.getWebView());
        JSONObject json = new JSONObject();
        try {
            Map<String, String> map = AllinBaseManager.getDefaultHeaders();
            // An empty map yields {}. With org.json, a null value removes its key, and a null key
            // throws; the catch below logs that instead of replying.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            Uri uri = Uri.parse(url);
            String callbackName = uri.getQueryParameter("callback");
            evaluateJavascript(webViewWeakReference, callbackName, json, null);
        } catch (Exception e) {
            // Once logged, the error is dropped and no callback runs, so the page must treat
            // silence as failure.
            Flog.e(TAG, e.getMessage());
        }
    }
}
