/*
 * Forwards an event from the page to ToolsReport.report. The event name comes from the
 * "actionName" query parameter. Optional parameters come from "actionParams", a JSON object string
 * flattened into a map. Nothing is sent back to the page.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.web.BaseWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 打点
 */

public class ReportActionBridge extends BaseJSBridge {

    private static final String TAG = "ReportActionBridge";

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        try {
            Uri uri = Uri.parse(url);
            String actionName = uri.getQueryParameter("actionName");
            // Without an action name nothing is reported.
            if (!TextUtils.isEmpty(actionName)) {
                Map<String, Object> params = null;
                String actionParams = uri.getQueryParameter("actionParams");
                // When actionParams is absent, params stays null, so report receives null rather
                // than an empty map.
                if (actionParams != null) {
                    params = new HashMap<>();
                    JSONObject paramsObj = new JSONObject(actionParams);
                    Iterator<String> iterator = paramsObj.keys();
                    Object value;
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // optString turns every value into text, e.g. {"level":3,"ok":true}
                        // becomes "3" and "true"; nested objects become their JSON text.
                        value = paramsObj.optString(key);
                        params.put(key, value);
                    }
                }
                ToolsReport.report(actionName, params);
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
