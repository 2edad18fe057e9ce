/*
 * Stores a value from the page in the store given by getAllinSDKSP. The key comes from "cache_key"
 * and the value from "cache_value", and ReadLocalCacheBridge reads it back by the same key. No
 * callback is sent to the page.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.internaltools.web.BaseWebView;

/**
 * 写入sp缓存数据
 */

public class WriteLocalCacheBridge extends BaseJSBridge {

    private static final String TAG = "WriteLocalCacheBridge";

    public static final String COMMAND = "writeLocalCache";

    private static final String KEY = "cache_key";

    private static final String VALUE = "cache_value";

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        Flog.d(TAG, url);
        try {
            Uri uri = Uri.parse(url);
            String targetKey = uri.getQueryParameter(KEY);
            // A missing cache_value is null and is passed to putString as is.
            String targetValue = uri.getQueryParameter(VALUE);
            // An empty or missing key means nothing is written.
            if (!TextUtils.isEmpty(targetKey)) {
                AllinDataManager.getInstance().getAllinSDKSP()
                        .putString(targetKey, targetValue);
            }
        } catch (Exception e) {
            // Failures are only printed and logged; the page is not told.
            e.printStackTrace();
            Flog.e(TAG, e.getMessage());
        }
    }

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }
}
