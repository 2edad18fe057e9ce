/*
 * Answers the checkNetworkType command. It turns NetworkUtil's active network type into a small
 * code and returns it as {"type": code} to the page's callback.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkUtil;
import com.teltatra.sdk.allin.internaltools.web.BaseWebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CheckNetworkTypeBridge extends BaseJSBridge {

    private static final String TAG = "CheckNetworkTypeBridge";

    @Override
    public String getBridgeCommand() {
        return "checkNetworkType";
    }

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        try {
            JSONObject json = new JSONObject();
            // Maps the active network type to the code expected by the page
            int networkType = NetworkUtil.getActiveNetworkType(baseWebView.getContext());
            // Traced through the mapping: 1 becomes 3, any other positive value such as 2 becomes
            // 2, and 0 or a negative value becomes 1.
            int type = networkType > 0 ? (1 == networkType ? 3 : 2) : 1;
            json.put("type", type);
            Uri uri = Uri.parse(url);
            String callbackName = uri.getQueryParameter("callback");
            evaluateJavascript(new WeakReference<>(baseWebView.getWebView()), callbackName, json, null);
        } catch (Exception e) {
            // Any failure, including a null URL, is only logged and the page gets no reply.
            Flog.e(TAG, e.getMessage());
        }
    }
}
