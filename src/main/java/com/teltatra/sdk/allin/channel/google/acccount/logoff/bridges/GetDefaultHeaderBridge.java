/*
 * JavaScript bridge exposed to web pages under the name "getDefaultHeaders". When the page calls
 * it, it copies the HTTP client's default headers into a JSON object, adds the game and passport
 * hosts, and passes that object to the page's callback function named by the "callback" query
 * parameter.
 */
package com.teltatra.sdk.allin.channel.google.acccount.logoff.bridges;

import android.net.Uri;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.google.constants.ConstantHOST;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class GetDefaultHeaderBridge extends BaseBridge {
    private static final String TAG = "GetDefaultHeaderBridge";

    @Override
    public void executeIFrameJS(AllinWebView mAllinWebView, Uri inputUri) {
        // Only a weak reference to the WebView is kept, so the page can be destroyed while the
        // reply is built without this bridge holding it alive.
        WeakReference<WebView> mWebViewReference = new WeakReference<>(mAllinWebView.getWebView());
        JSONObject obj = new JSONObject();
        try {
            Map<String, String> headers = KwaiHttp.ins()
                    .getKwaiHttpConfig()
                    .getKwaiHttpProxy()
                    .getDefaultHeaders();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                obj.put(entry.getKey(), entry.getValue());
            }
            // These two keys are written after the header loop, so a default header named "host"
            // or "passportHost" is overwritten by the constant.
            obj.put("host", ConstantHOST.HOST);
            obj.put("passportHost", ConstantHOST.HOST_PASSPORT);

            // If the URI has no "callback" parameter this is null, and evaluateJavascript receives
            // a null function name.
            String jsCallBackFuc = inputUri.getQueryParameter("callback");
            evaluateJavascript(mWebViewReference, jsCallBackFuc, obj, null);
        } catch (Exception e) {
            Flog.e(TAG, "executeIFrameJS:" + e.getMessage());
        }
    }

    @Override
    public String getBridgeName() {
        return "getDefaultHeaders";
    }
}
