/*
 * Holds one static AllInWebViewClient for map-shaped parameters coming from a wrapper layer.
 * initWebviewWithConfig turns the map into an AllInWebViewConfig and builds the client.
 * openWebviewUrl, registerJSBridge and callJs then use that client, and closeWebview closes it and
 * clears it. Because the client and its listener live in static fields, only one web view session
 * exists at a time, and init must run first. Any call made before init, or after close, only logs
 * or returns false. Page events, share clicks and JS bridge messages are forwarded as JSON through
 * BaseWrapperManager.wrapperCallback under the "commonComp" component.
 */
package com.teltatra.sdk.allin.internaltools;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.internaltools.web.AllInWebViewClient;
import com.teltatra.sdk.allin.internaltools.web.AllInWebViewClientListener;
import com.teltatra.sdk.allin.internaltools.web.AllInWebViewConfig;
import com.teltatra.sdk.allin.internaltools.web.AllInWebViewFloatingWindowLocation;
import com.teltatra.sdk.allin.internaltools.web.AllInWebViewFloatingWindowSize;
import com.teltatra.sdk.allin.internaltools.web.AllInWebViewListener;
import com.teltatra.sdk.allin.internaltools.web.AllInWebViewOrientation;
import com.teltatra.sdk.allin.internaltools.web.AllInWebViewWindowStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewImpl {

    private static final String TAG = "WebviewImpl";

    /**
     * A missing key falls back to 0 or false. A value that is not the expected boxed type throws
     * ClassCastException from its cast, and the outer catch only logs it. Since the client field
     * is assigned as the last step, a failed parse leaves the previous client, or null, in place.
     */
    public static void initWebviewWithConfig(Map<String, Object> params) {
        Flog.d(TAG, "initWithConfig start!");
        try {
            AllInWebViewConfig config = new AllInWebViewConfig();
            //获取config
            int windowStyle = params.get("windowStyle") == null ? 0 : (int) params.get("windowStyle");

            // 0 selects full screen and 1 selects a floating window; any other value sets no
            // window style.
            if (windowStyle == 0) {
                config.setWindowStyle(AllInWebViewWindowStyle.FullScreen);
            } else if (windowStyle == 1) {
                config.setWindowStyle(AllInWebViewWindowStyle.Floating);

                // The rect map is read only for the floating style. If it is absent or not a Map,
                // neither the size nor the corner location is set.
                Object rectObject = params.get("rect");
                if (rectObject instanceof Map) {
                    Map<String, Object> rectInfo = (Map<String, Object>) rectObject;

                    int widthScale = rectInfo.get("widthScale") == null ? 0 : (int) rectInfo.get("widthScale");
                    int heightScale = rectInfo.get("heightScale") == null ? 0 : (int) rectInfo.get("heightScale");
                    //设置窗口占全屏的比例
                    if (widthScale != 0 && heightScale != 0) {
                        // The size is a percentage of the display, and it is set only when both
                        // scales are non-zero. For example, on a 1080x2400 screen with widthScale
                        // 80 and heightScale 50, the window is 1080*80/100 = 864 by 2400*50/100 =
                        // 1200 pixels. Multiplying before dividing keeps the integer result from
                        // truncating to 0 for small scales.
                        int widthPixels = AllinBaseManager.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
                        int heightPixels = AllinBaseManager.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
                        config.setFloatingWindowSize(new AllInWebViewFloatingWindowSize(widthPixels * widthScale / 100, heightPixels * heightScale / 100));
                    }


                    // Unlike the size, these scales are passed on unconverted. The location is set
                    // whenever rect is a Map, so missing keys put the corner at (0, 0).
                    int leftScale = rectInfo.get("leftScale") == null ? 0 : (int) rectInfo.get("leftScale");
                    int topScale = rectInfo.get("topScale") == null ? 0 : (int) rectInfo.get("topScale");

                    //设置窗口左上角位置比例
                    config.setFloatWindowTopLeftCornerPoint(new AllInWebViewFloatingWindowLocation(leftScale, topScale));
                }
            }

            int orientation = params.get("orientation") == null ? 0 : (int) params.get("orientation");
            // 0 is automatic, 1 is portrait and 2 is landscape; any other value sets no
            // orientation.
            if (orientation == 0) {
                config.setOrientation(AllInWebViewOrientation.AUTO);
            } else if (orientation == 1) {
                config.setOrientation(AllInWebViewOrientation.Portrait);
            } else if (orientation == 2) {
                config.setOrientation(AllInWebViewOrientation.Landscape);
            }

            boolean hideToolBar = params.get("hideToolBar") == null ? false : (boolean) params.get("hideToolBar");
            config.setHideToolBar(hideToolBar);

            boolean hideTitle = params.get("hideTitle") == null ? false : (boolean) params.get("hideTitle");
            config.setHideTitle(hideTitle);

            boolean hideProgressBar = params.get("hideProgressBar") == null ? false : (boolean) params.get("hideProgressBar");
            config.setHideProgressBar(hideProgressBar);

            // An absent or non-List shareList leaves an empty list, so the config always gets a
            // non-null share list.
            Object shareTypes = params.get("shareList");
            ArrayList<String>  shareValues = new ArrayList<String>();
            if (shareTypes instanceof List) {
                shareValues = (ArrayList) shareTypes;
            }
            config.setShareValue(shareValues);

            // Every client built here gets the same lazily created listener from
            // getWebViewListener.
            allInWebViewClient = new AllInWebViewClient(KwaiUtil.getMainActivity(), config,getWebViewListener());
        } catch (Exception e) {
            e.printStackTrace();
            Flog.d(TAG, "initWithConfig config data error! e = " + e.getMessage());
        }
    }

    /**
     * Created on first use and then reused by every client built in initWebviewWithConfig.
     */
    private static AllInWebViewClientListener webViewClientListener;

    private static AllInWebViewClientListener getWebViewListener() {
        if (webViewClientListener == null) {
            webViewClientListener = new AllInWebViewClientListener() {
                @Override
                public void didClickWebViewShareOption(AllInWebViewClient webview, String type) {
                    // Sends the chosen share type together with the URL the web view is currently
                    // showing. If a put fails, the callback still fires with whatever fields were
                    // added.
                    Flog.d(TAG, "onClickShareCallback");
                    JSONObject data = new JSONObject();
                    try {
                        data.put("shareType", type);
                        data.put("showUrl", webview.getCurrentWebViewUrl());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Flog.d(TAG, "onClickShareCallback put json data error!");
                    }

                    BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onClickShareCallback", 1, "onClickShareCallback", data);
                }

                @Override
                public void initWebSetting(AllInWebViewClient webview, WebSettings settings) {

                }

                @Override
                public boolean shouldDenyRequest(AllInWebViewClient webview, String url) {
                    // Returning false lets every URL load.
                    return false;
                }

                @Override
                public void didFinishLoad(AllInWebViewClient webview) {
                    // Start, finish and destroy events carry an empty JSON object; only the
                    // callback name tells them apart.
                    Flog.d(TAG, "onFinishLoadCallback");
                    JSONObject data = new JSONObject();
                    BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onFinishLoadCallback", 1, "onFinishLoadCallback", data);
                }

                @Override
                public void didStartLoad(AllInWebViewClient webview) {
                    Flog.d(TAG, "onStartLoadCallback");
                    JSONObject data = new JSONObject();
                    BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onStartLoadCallback", 1, "onStartLoadCallback", data);
                }

                @Override
                public void onDestroy() {
                    Flog.d(TAG, "onDestroyCallback");
                    JSONObject data = new JSONObject();
                    BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onDestroyCallback", 1, "onDestroyCallback", data);
                }
            };
        }
        return webViewClientListener;
    }


    /**
     * Set by initWebviewWithConfig and cleared by closeWebview. Every other method checks it for
     * null before use.
     */
    private static AllInWebViewClient allInWebViewClient;

    public static void openWebviewUrl(Map<String, Object> params) {
        Flog.d(TAG, "openUrl start! ");
        if (allInWebViewClient == null) {
            Flog.e(TAG, "openUrl allInWebViewClient is null please initWithConfig!");
            return;
        }
        // A null url, or one whose string form is empty, logs and returns without opening
        // anything.
        Object objUrl = params.get("url");
        String url = "";
        if (objUrl != null) {
            url = objUrl.toString();
        }
        if (TextUtils.isEmpty(url)) {
            Flog.d(TAG, "openUrl url is null!");
            return;
        }
        String finalUrl = url;
        // The open is handed to ThreadUtil.executeUI instead of running on the caller's thread.
        // finalUrl gives the Runnable an effectively final copy.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // The field is read again when the task runs, because closeWebview may have
                // cleared it after the check above. A null client skips the open.
                AllInWebViewClient client = allInWebViewClient;
                if (client != null) {
                    client.openUrl(finalUrl);
                }
            }
        });

    }

    /**
     * params is ignored. Clearing the field makes later open, bridge and callJs calls fail their
     * null checks until init runs again.
     */
    public static void closeWebview(Map<String, Object> params) {
        Flog.d(TAG, "close ");
        if (allInWebViewClient != null) {
            allInWebViewClient.close();
            allInWebViewClient = null;
        }
    }

    /**
     * Returns true once the listener is registered with the client. That result does not depend on
     * any message arriving.
     */
    public static boolean registerJSBridge(Map<String, Object> params) {
        Flog.d(TAG, "registerJSBridge start! ");
        if (allInWebViewClient == null) {
            Flog.e(TAG, "registerJSBridge allInWebViewClient is null please initWithConfig!");
            return false;
        }
        Object objBridgeName = params.get("bridgeName");
        String bridgeName = "";
        if (objBridgeName != null) {
            bridgeName = objBridgeName.toString();
        }
        if (TextUtils.isEmpty(bridgeName)) {
            Flog.d(TAG, "registerJSBridge bridgeName is null!");
            return false;
        }
        String finalBridgeName = bridgeName;
        allInWebViewClient.registerJSBridge(bridgeName, new AllInWebViewListener() {
            @Override
            public void didReceiveJSMessage(String message) {
                // A message must parse as JSON. If it has a "message" key, that inner value must
                // itself be an object and is what gets forwarded, as a string; otherwise the whole
                // object is forwarded. For example, {"message":{"a":1}} is sent as message
                // "{"a":1}" along with the bridge name. Text that is not JSON, or a non-object
                // "message", is logged and dropped.
                if (TextUtils.isEmpty(message)) {
                    Flog.d(TAG, "didReceiveJSMessage message error! ");
                    return;
                }
                Flog.d(TAG, "didReceiveJSMessage message = " + message);
                JSONObject data = new JSONObject();
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    JSONObject dataInfo = jsonObject.has("message") ? jsonObject.getJSONObject("message") : jsonObject;
                    data.put("message", dataInfo.toString());
                    data.put("bridgeName", finalBridgeName);
                    BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onReceiveJSMessageCallback", 1, "onReceiveJSMessageCallback", data);
                } catch (JSONException e) {
                    Flog.d(TAG, "didReceiveJSMessage data error!");
                    e.printStackTrace();
                }
            }
        });


        return true;
    }

    /**
     * funcName defaults to an empty string. funcParams must be present, and its string form must
     * parse as a JSON object. Returns true only when callJS is reached without an exception; a
     * missing client, missing params or a parse failure return false.
     */
    public static boolean callJs(Map<String, Object> params) {
        if (allInWebViewClient != null) {
            Object objFuncName = params.get("funcName");
            String funcName = "";
            if (objFuncName != null) {
                funcName = objFuncName.toString();
            }
            Object funcParamsObject = params.get("funcParams");
            JSONObject funcParamsStr = new JSONObject();
            if (funcParamsObject != null) {
                try {
                    funcParamsStr = new JSONObject(funcParamsObject.toString());
                    allInWebViewClient.callJS(funcName, funcParamsStr, null);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Flog.d(TAG, "callJS error! e:" + e.getMessage());
                }

            }

        }
        return false;

    }
}
