/*
 * Answers the emailBindSwitch command. It reads ConfigTask.getEmailBindSwitch() and passes it as
 * {"result": value} to the JavaScript function named by the URL's callback query parameter.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.net.Uri;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.allin.internaltools.web.BaseWebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class EmailBindBridge extends BaseJSBridge {
    private static final String TAG = "EmailBindBridge";
    public static final String COMMAND = "emailBindSwitch";

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        Flog.d(TAG, "url:" + url);
        // The reference is created before the work, so the posted script holds the WebView only
        // weakly. If the WebView is collected first, evaluateJavascript skips the call.
        WeakReference<WebView> webViewWeakReference = new WeakReference<>(baseWebView.getWebView());
        JSONObject json = new JSONObject();
        try {
            json.put("result", ConfigTask.getEmailBindSwitch());
            Uri uri = Uri.parse(url);
            String callbackName = uri.getQueryParameter("callback");
            evaluateJavascript(webViewWeakReference, callbackName, json, null);
        } catch (Exception e) {
            // Failures such as a null URL are only logged; the page gets no reply.
            Flog.e(TAG, e.getMessage());
        }
    }
}
