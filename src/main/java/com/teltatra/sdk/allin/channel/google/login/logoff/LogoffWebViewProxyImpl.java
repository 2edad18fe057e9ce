/*
 * Watches navigation in the account-deletion web page and turns redirects to the logoff URL into
 * step events. The query parameters of each matching URL are copied into a JSONObject and handed
 * to LogoffAccountStepManager. Back events and final-page click events also close the activity.
 * The userCancelCallback flag tracks whether an event has already ended the flow, and onDestroy
 * uses it to send a cancel when the page is closed any other way.
 */
package com.teltatra.sdk.allin.channel.google.login.logoff;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.channel.google.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.webview.IWebViewProxy;
import com.teltatra.sdk.allin.channel.google.webview.WebViewJsBridges;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoffWebViewProxyImpl extends IWebViewProxy {
    public static final String CLASSPATH = "com.teltatra.sdk.allin.channel.google.login.logoff.LogoffWebViewProxyImpl";
    private static final String TAG = "LogoffWebViewProxyImpl";
    private boolean userCancelCallback = true;

    @Override
    public void onInitWebView(final KwaiWebView webView, final Activity activity, WebViewJsBridges webViewJsBridges) {
        webView.setOverrideUrlCallback(new KwaiWebView.OverrideUrlCallback() {
            @Override
            public boolean loadUrl(String url) {
                if (url.startsWith(ConstantHOST.getLogoffAccountRedirectUrl())) {
                    Log.d("All_", "logoffAccount:" + url);
                    try {
                        Uri uri = Uri.parse(url);
                        String backFlagStr = uri.getQueryParameter("backFlag");
                        String statusStr = uri.getQueryParameter("code");
                        String msg = uri.getQueryParameter("msg");
                        String pageStr = uri.getQueryParameter("page");
                        String pageType = uri.getQueryParameter("pageType");

                        JSONObject jsonObject = new JSONObject();
                        // Absent numbers become -1. A non-numeric value makes parseInt throw, and
                        // then handleJson is skipped entirely. A null msg or pageType is not
                        // stored, because org.json drops null values, so the manager falls back to
                        // its own defaults.
                        jsonObject.put("backFlag", TextUtils.isEmpty(backFlagStr) ? -1 : Integer.parseInt(backFlagStr));
                        jsonObject.put("code", TextUtils.isEmpty(statusStr) ? -1 : Integer.parseInt(statusStr));
                        jsonObject.put("msg", msg);
                        jsonObject.put("page", TextUtils.isEmpty(pageStr) ? -1 : Integer.parseInt(pageStr));
                        jsonObject.put("pageType", pageType);

                        boolean backFlag = 1 == jsonObject.optInt("backFlag", 0);
                        boolean agreeFlag = 3 == jsonObject.optInt("page", -1) && "click".equals(jsonObject.optString("pageType", ""));
                        boolean cancelFlag = "2".equals(pageStr) && "click".equals(pageType);
                        // Any of these events counts as ending the flow, so from then on the
                        // cancel sent at destroy time is suppressed.
                        if (backFlag || agreeFlag || cancelFlag) {
                            userCancelCallback = false;
                        }
                        // The click on the deletion page leaves the activity open. Only back and
                        // the final-page click close it.
                        if (backFlag || agreeFlag) {
                            //关闭页面
                            activity.finish();
                        }
                        LogoffAccountStepManager.getInstance().handleJson(jsonObject);
                        // Matching URLs are always reported as handled, even when parsing fails.
                        // All other URLs return false.
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "注销账号异常：" + e.getMessage());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Example: closing the page with no ending event sends {backFlag:1,page:0}, which
        // handleJson reports as error 10001, "user cancel logoff".
        if (userCancelCallback) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("backFlag", 1);
                jsonObject.put("page", 0);
                LogoffAccountStepManager.getInstance().handleJson(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
