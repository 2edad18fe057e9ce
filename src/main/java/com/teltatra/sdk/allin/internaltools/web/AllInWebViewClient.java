/*
 * Gives callers a handle on one web view session. Most calls are handed to a WebViewToGameManager
 * found through a registry by an integer id, and a new manager is created whenever the id is unset
 * or the registry no longer holds one. The client also keeps the map from JS bridge tags to
 * listeners, and it changes that map and closes the manager on the UI thread.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AllInWebViewClient {

    //注册的关于JS -- SDK的所有事件
    public Map<String, AllInWebViewListener> bridgeMap = new HashMap<>();
    public Activity activity;
    public AllInWebViewClientListener webViewListener;
    public AllInWebViewConfig config;
    /**
     * Holds the last URL passed to openUrl. Nothing else in this class writes it.
     */
    String url;
    /**
     * 0 means no manager has been created yet. Any other value is the id returned by the manager
     * created most recently.
     */
    int gameClientId = 0;

    public AllInWebViewClient(Activity activity, AllInWebViewConfig config, AllInWebViewClientListener webViewListener) {
        this.activity = activity;
        this.config = config;
        this.webViewListener = webViewListener;
    }

    public void openUrl(String uri) {
        url = uri;
        WebViewToGameManager gameManager = getWebViewToGameManagerIfNullCreate();
        gameManager.openUrl(uri);
    }

    public void callJS(String method, JSONObject data, AllInWebViewJSBridgeCallListener callJSBridgeListener) {
        WebViewToGameManager gameManager = getWebViewToGameManagerIfNullCreate();
        gameManager.callJS(method, data, callJSBridgeListener);
    }

    public void registerJSBridge(String bridgeTag, AllInWebViewListener allInWebViewListener) {
        // An empty tag or a null listener is dropped without notice. Registering a tag again
        // replaces its previous listener, because the map keeps one entry per tag.
        if (TextUtils.isEmpty(bridgeTag) || allInWebViewListener == null) {
            return;
        }
        //必须在主线程执行
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                bridgeMap.put(bridgeTag, allInWebViewListener);
            }
        });
    }

    private WebViewToGameManager getWebViewToGameManagerIfNullCreate() {
        // When the registry has lost the manager, a new one is created and its id overwrites
        // gameClientId, so later calls reach the new manager and not the old one.
        if (gameClientId == 0 || WebViewToGameManager.getGameManager(gameClientId) == null) {
            WebViewToGameManager manager = new WebViewToGameManager(this);
            gameClientId = manager.getGameClientId();
            return manager;
        }
        return WebViewToGameManager.getGameManager(gameClientId);
    }

    public String getCurrentWebViewUrl() {
        WebViewToGameManager gameManager = getWebViewToGameManagerIfNullCreate();
        return gameManager.getCurrentWebViewUrl();
    }

    public View getCurrentWebView() {
        WebViewToGameManager gameManager = getWebViewToGameManagerIfNullCreate();
        return gameManager.getCurrentWebView();
    }

    public void close() {
        //必须在主线程执行
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // If no manager exists when this runs, one is created only to be closed at once.
                getWebViewToGameManagerIfNullCreate().close();
            }
        });
    }
}
