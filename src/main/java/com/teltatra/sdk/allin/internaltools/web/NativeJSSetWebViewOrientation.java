/*
 * JavaScript bridge named SetWebViewOrientation that lets a page switch the web view registered
 * under its client id between landscape and portrait. Empty messages and unknown ids are ignored.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import org.json.JSONObject;

public class NativeJSSetWebViewOrientation extends JavaScriptDefaultInterface {
    private static final String TAG = "NativeJSSetWebViewOri";

    public NativeJSSetWebViewOrientation(String url, final int bridgeClientId) {
        super(url, bridgeClientId, "SetWebViewOrientation", new AllInWebViewListener() {
            @Override
            public void didReceiveJSMessage(String str) {
                BaseWebView allInWebView = BaseWebView.getBaseWebView(bridgeClientId);
                if (allInWebView == null) {
                    return;
                }

                if (TextUtils.isEmpty(str)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // optInt gives 0 for a missing or non-numeric "type", so {} selects Landscape
                    // and {"type":1} selects Portrait. Any other value leaves the orientation
                    // unchanged.
                    int type = jsonObject.optInt("type");
                    if (type == 0) {
                        // 横屏
                        allInWebView.setWebViewOrientation(AllInWebViewOrientation.Landscape);
                    } else if (type == 1) {
                        // 竖屏
                        allInWebView.setWebViewOrientation(AllInWebViewOrientation.Portrait);
                    }
                } catch (Exception e) {
                    // Parse failures are logged at error level, and the orientation is left as it
                    // was.
                    Flog.e(TAG, e.getMessage());
                }
            }
        });
    }

}
