/*
 * Answers the "getDefaultHeaders" command. It copies the HTTP client's default headers into a JSON
 * object and adds the API and passport hosts. It then passes that object to the page function
 * named by the frame script's callback query parameter.
 */
package com.teltatra.sdk.allin.channel.google.webview.bridge;

import android.net.Uri;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.channel.google.ConstantHOST;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GetDefaultHeaderBridge extends BaseJSBridge {

    private static final String TAG = "GetDefaultHeaderBridge";

    @Override
    public void executeIFrameJS(KwaiWebView webView, String frameJS) {
        // The view is captured weakly before any work, so the later UI-thread call does not keep
        // it alive.
        WeakReference<WebView> weakReference = new WeakReference<>(webView.getWebView());

        JSONObject paramsObj = new JSONObject();
        try {
            // Each header becomes a string field. A header named host or passportHost is
            // overwritten by the two puts below.
            Map<String, String> map = KwaiHttp.ins().getKwaiHttpConfig().getKwaiHttpProxy().getDefaultHeaders();
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();
                paramsObj.put(key, value);
            }
            paramsObj.put("host", ConstantHOST.HOST);
            paramsObj.put("passportHost", ConstantHOST.HOST_PASSPORT);
            String callbackFunName = Uri.parse(frameJS).getQueryParameter("callback");
            evaluateJavascript(weakReference, callbackFunName, paramsObj, null);
        } catch (Exception e) {
            Flog.e(TAG, "GetDefaultHeaderBridge:" + e.getMessage());
        }
    }

    @Override
    public String getBridgeCommand() {
        return "getDefaultHeaders";
    }
}
