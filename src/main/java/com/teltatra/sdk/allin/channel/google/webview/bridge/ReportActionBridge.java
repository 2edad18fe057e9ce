/*
 * Handles the "reportAction" command by reading actionName and actionParams from the frame
 * script's query and passing them to the report call. Nothing is reported when the name is missing
 * or empty.
 */
package com.teltatra.sdk.allin.channel.google.webview.bridge;

import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.channel.google.GoogleReport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ReportActionBridge extends BaseJSBridge {

    private static final String TAG = "ReportActionBridge";

    @Override
    public void executeIFrameJS(KwaiWebView webView, String frameJS) {
        try {
            Uri uri = Uri.parse(frameJS);
            String actionName = uri.getQueryParameter("actionName");
            if (!TextUtils.isEmpty(actionName)) {
                String actionParamString = uri.getQueryParameter("actionParams");
                Map<String, Object> actionParams = null;
                // Without actionParams the report receives null, not an empty map.
                if (actionParamString != null) {
                    actionParams = new HashMap<>();
                    // actionParams must be a JSON object string. Each value is turned into a
                    // string by optString, so {"level":3} is reported as level "3".
                    JSONObject actionParamsObj = new JSONObject(actionParamString);
                    Iterator<String> keys = actionParamsObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = actionParamsObj.optString(key);
                        actionParams.put(key, value);
                    }
                }
                GoogleReport.report(actionName, actionParams);
            }
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    @Override
    public String getBridgeCommand() {
        return "reportAction";
    }
}
