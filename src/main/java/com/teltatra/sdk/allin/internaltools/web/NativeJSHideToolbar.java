/*
 * JavaScript bridge named HideToolbar that lets a page hide or show the bottom toolbar of the web
 * view registered under its client id. Empty messages and unknown ids are ignored.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import org.json.JSONObject;

public class NativeJSHideToolbar extends JavaScriptDefaultInterface {
    private static final String TAG = "NativeJSHideToolbar";

    public NativeJSHideToolbar(String url, final int bridgeClientId) {
        super(url, bridgeClientId, "HideToolbar", new AllInWebViewListener() {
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
                    // optInt returns 0 when "type" is missing or cannot be read as a number, so {}
                    // hides the toolbar. {"type":1} shows it, and any other number is ignored.
                    int type = jsonObject.optInt("type");
                    if (type == 0) {
                        // 隐藏工具栏
                        allInWebView.updateToolBarStatus(true);
                    } else if (type == 1) {
                        // 显示工具栏
                        allInWebView.updateToolBarStatus(false);
                    }
                } catch (Exception e) {
                    // Malformed JSON is logged at verbose level and otherwise ignored.
                    Flog.v(TAG, e.getMessage());
                }
            }
        });
    }


}
