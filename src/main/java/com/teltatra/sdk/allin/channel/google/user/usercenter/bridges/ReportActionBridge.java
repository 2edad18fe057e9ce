/*
 * Turns a page's report request into a GoogleReport event. The event name comes from "actionName",
 * and optional parameters come from a JSON object in "actionParams".
 */
package com.teltatra.sdk.allin.channel.google.user.usercenter.bridges;

import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Allin usercenter report bridge
 */
public class ReportActionBridge extends BaseBridge {
    private static final String TAG = "ReportActionBridge";

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        try {
            String actionName = uri.getQueryParameter("actionName");
            // A request with a missing or empty actionName is dropped without reporting.
            if (!TextUtils.isEmpty(actionName)) {
                Map<String, Object> actionParams = null;
                String actionParamsStr = uri.getQueryParameter("actionParams");
                // An absent actionParams reports with a null map. A present but empty or malformed
                // string makes the JSONObject constructor throw, so nothing is reported.
                if (actionParamsStr !=null) {
                    actionParams = new HashMap<>();
                    JSONObject actionParamsJO = new JSONObject(actionParamsStr);
                    Iterator<String> keys = actionParamsJO.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Every value is flattened to a string by optString, so
                        // {"level":3,"ok":true} becomes {level="3", ok="true"}.
                        actionParams.put(key, actionParamsJO.optString(key));
                    }
                }
                GoogleReport.report(actionName, actionParams);
            }
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    @Override
    public String getBridgeName() {
        return "reportAction";
    }
}
