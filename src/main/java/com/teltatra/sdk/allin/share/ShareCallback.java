/*
 * Reports share results back through BaseWrapperManager.wrapperCallback under the module name
 * "share". Callers reach it through a singleton created lazily via the Holder class, since the JVM
 * initialises Holder only on first access of INS.
 */
package com.teltatra.sdk.allin.share;

import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareCallback {

    public static ShareCallback getInstance() {
        return Holder.INS;
    }

    public void callbackShare(int result, String resultMsg) {
        BaseWrapperManager.getInstance().wrapperCallback("share", "share", result, resultMsg, new JSONObject());
    }

    public void callbackSupportPlatformList(List<String> typeList) {
        JSONObject resultJson = new JSONObject();
        // A null list still produces a callback, with result 1 and an empty JSON object instead of
        // a "share_platform_list" array.
        if (typeList != null) {
            try {
                JSONArray array = new JSONArray();
                for (String type : typeList) {
                    array.put(type);
                }
                resultJson.put("share_platform_list", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        BaseWrapperManager.getInstance().wrapperCallback("share", "getSupportPlatformList", 1, "", resultJson);
    }

    private static class Holder {
        private static ShareCallback INS = new ShareCallback();
    }
}
