/*
 * Returns a value from the store given by getAllinSDKSP to the page. The key comes from the
 * "cache_key" query parameter. The value is passed under "result" to the JavaScript function named
 * by "callback". It is the read side of WriteLocalCacheBridge, which stores values under the same
 * key parameter.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.internaltools.web.BaseWebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 读取sp缓存数据
 */

public class ReadLocalCacheBridge extends BaseJSBridge {

    private static final String TAG = "ReadLocalCacheBridge";

    public static final String COMMAND = "readLocalCache";

    private static final String KEY = "cache_key";

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        Flog.d(TAG, url);
        try {
            Uri uri = Uri.parse(url);
            String targetKey = uri.getQueryParameter(KEY);

            // An empty or missing key and a key with nothing stored both yield "", so the page
            // cannot tell them apart.
            String targetValue = "";
            if (!TextUtils.isEmpty(targetKey)) {
                targetValue = AllinDataManager.getInstance().getAllinSDKSP()
                        .getString(targetKey, "");
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", targetValue);

            evaluateJavascript(new WeakReference<>(baseWebView.getWebView()), uri.getQueryParameter("callback"), jsonObject, null);
        } catch (Exception e) {
            e.printStackTrace();
            Flog.e(TAG, e.getMessage());
        }
    }

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }
}
