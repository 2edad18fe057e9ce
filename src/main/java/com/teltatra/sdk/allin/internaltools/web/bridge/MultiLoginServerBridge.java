/*
 * Handles web page calls for account login devices. It reads the "method" query parameter of the
 * page's URL and either fetches the list of devices logged in to the account or revokes one
 * device's authorization. Both operations are HTTP requests against the game host, using the
 * current app id. Every outcome, success or failure, ends in backToH5, which wraps a JSON string
 * under "result" and calls the JavaScript function named by the URL's "callback" parameter. Errors
 * built by getErrorResult carry result -1 and an error_msg.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.google.gson.Gson;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.internaltools.web.AuthDeviceRequest;
import com.teltatra.sdk.allin.internaltools.web.AuthDeviceResponse;
import com.teltatra.sdk.allin.internaltools.web.BaseWebView;
import com.teltatra.sdk.allin.internaltools.web.CancelAuthRequest;
import com.teltatra.sdk.allin.internaltools.web.CancelAuthResponse;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单账号登录管理模块
 */
public class MultiLoginServerBridge extends BaseJSBridge {

    private static final String TAG = "MultiLoginServerBridge";

    /**
     * Query parameter names and values the page uses to choose an operation, e.g.
     * "?method=cancelAuth&deviceId=abc&callback=cb".
     */
    private static final String METHOD = "method";
    private static final String GET_DEVICES = "getDevices";
    private static final String CANCEL_AUTH = "cancelAuth";
    private static final String DEVICE_ID = "deviceId";

    public static final String COMMAND = "getMultiLoginServer";

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        Flog.d(TAG, "url:" + url);
        // Any exception from parsing or dispatch is printed and swallowed, so the page then gets
        // no callback at all.
        try {
            Uri uri = Uri.parse(url);
            String method = uri.getQueryParameter(METHOD);
            if (GET_DEVICES.equals(method)) {
                getLoginDevices(baseWebView, uri);
            } else if (CANCEL_AUTH.equals(method)) {
                // A missing deviceId is passed on as null, and cancelAuth answers that case with
                // an error itself.
                String device_id = uri.getQueryParameter(DEVICE_ID);
                cancelAuth(baseWebView, uri, device_id);
            } else {
                // Any other method value, including a missing one, is answered with result -1
                // rather than ignored, so the page's callback still fires.
                String errorResult = getErrorResult(-1, "method not support");
                backToH5(baseWebView, uri, errorResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //获取账号登录设备
    private void getLoginDevices(BaseWebView baseWebView, Uri uri) {
        // The request is asynchronous, so the reply to the page comes later, in onResponse or
        // onFailure, not before this method returns.
        KwaiHttp.ins()
                .create(AuthDeviceRequest.class)
                .getAuthDevices(AllinHostConstant.getINS().getHostGame(), AllinDataManager.getInstance().getAppId())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<AuthDeviceResponse>() {
                    @Override
                    public void onResponse(AuthDeviceResponse result) {
                        // The whole response object is serialized with Gson into a string, so the
                        // page receives JSON text nested inside the "result" field rather than an
                        // object.
                        backToH5(baseWebView, uri, new Gson().toJson(result));
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        String Error = getErrorResult(-1, e.getMessage());
                        backToH5(baseWebView, uri, Error);
                    }
                });
    }

    //设备登录管理
    private void cancelAuth(BaseWebView baseWebView, Uri uri, String deviceId) {
        // This check runs before any request, so an empty or absent id never reaches the server;
        // the page gets result -1 with "deviceId is null".
        if (TextUtils.isEmpty(deviceId)) {
            String error = getErrorResult(-1, "deviceId is null");
            backToH5(baseWebView, uri, error);
            return;
        }
        KwaiHttp.ins()
                .create(CancelAuthRequest.class)
                .cancelAuth(AllinHostConstant.getINS().getHostGame(), AllinDataManager.getInstance().getAppId(), deviceId)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<CancelAuthResponse>() {
                    @Override
                    public void onResponse(CancelAuthResponse result) {
                        backToH5(baseWebView, uri, new Gson().toJson(result));
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        String Error = getErrorResult(-1, e.getMessage());
                        backToH5(baseWebView, uri, Error);
                    }
                });
    }

    /**
     * The callback name is read from the same request URI each time, so a reply goes to the
     * function the page named in that call.
     */
    private void backToH5(BaseWebView baseWebView, Uri uri, String result) {
        Flog.d(TAG, "backToH5:" + result);
        try {
            JSONObject jsonObject = new JSONObject();
            // The result is stored as a string, so the page has to parse it a second time.
            jsonObject.put("result", result);
            evaluateJavascript(new WeakReference<>(baseWebView.getWebView()), uri.getQueryParameter("callback"), jsonObject, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //封装错误返回
    private String getErrorResult(int result, String errorMsg) {
        // For example, (-1, "method not support") yields {"result":-1,"error_msg":"method not
        // support"}. The method returns null only if building the JSON fails.
        try {
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("result", result);
            jsonResult.put("error_msg", errorMsg);
            return jsonResult.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }


}
