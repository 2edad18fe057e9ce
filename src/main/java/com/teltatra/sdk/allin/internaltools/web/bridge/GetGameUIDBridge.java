/*
 * Answers the getGameUid command with {"uid": id}, taking the id from the SDK user id held in
 * AllinDataManager's user data.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.internaltools.web.BaseWebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GetGameUIDBridge extends BaseJSBridge {

    private static final String TAG = "GetGameUIDBridge";

    @Override
    public String getBridgeCommand() {
        return "getGameUid";
    }

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        try {
            JSONObject json = new JSONObject();
            // When the stored id is null, org.json's put drops the key, so the page receives {}
            // rather than a null uid.
            json.put("uid", AllinDataManager.getInstance().getUserData().getSdkUserId());
            Uri uri = Uri.parse(url);
            String callbackName = uri.getQueryParameter("callback");
            evaluateJavascript(new WeakReference<>(baseWebView.getWebView()), callbackName, json, null);
        } catch (Exception e) {
            // Errors are only logged and no callback runs.
            Flog.e(TAG, e.getMessage());
        }
    }
}
