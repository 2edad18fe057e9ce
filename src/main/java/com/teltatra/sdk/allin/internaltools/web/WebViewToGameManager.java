/*
 * Links one game-side client to the web view that shows its pages, using an integer id. Each
 * instance takes an id from a static counter starting at 100 and registers itself in a static map,
 * so getGameManager can find it; BaseWebView.getBaseWebView fetches the view for the same id.
 * openUrl reuses that view, adds a floating view over the activity's content, or starts a web view
 * activity, and in the last two cases the id travels in the intent. myListener forwards page
 * events to the client's listener; destroy unregisters the instance and drops the client, after
 * which those forwards do nothing.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class WebViewToGameManager {

    /**
     * Registry of live managers keyed by id, shared by all instances; the constructors add entries
     * and only destroy removes them.
     */
    private static Map<Integer,WebViewToGameManager> sGameManager;

    private static AtomicInteger sGameClientId = new AtomicInteger(100);

    private int gameClientId = 0;

    private BaseWebView floatWebView;

    private AllInWebViewClient client;
    static {
        sGameManager = new HashMap<>();
    }


    public WebViewToGameManager(AllInWebViewClient client){
        this.gameClientId = sGameClientId.getAndIncrement();
        this.client = client;
        sGameManager.put(gameClientId,this);
    }

    /**
     * For mock.
     *
     * @param gameClientId
     * @param client
     */
    public WebViewToGameManager(AllInWebViewClient client,int gameClientId){
        this.gameClientId = gameClientId;
        this.client = client;
        // A caller-chosen id bypasses the counter; if it matches an existing key, the earlier
        // manager's map entry is replaced.
        sGameManager.put(gameClientId,this);
    }

    public int getGameClientId() {
        return gameClientId;
    }

    public void openUrl(String url){
        if(TextUtils.isEmpty(url)){
            return;
        }
        if (client == null || client.activity == null) {
            return;
        }
        // An already open view for this id just loads the new address, so no second window or
        // activity is created.
        BaseWebView  webView = BaseWebView.getBaseWebView(this.gameClientId);
        if(webView != null){
            webView.loadUrl(url);
            return;
        }

        AllInWebViewConfig config = client.config;
        // Any window style other than FullScreen opens a floating view; a null config falls
        // through to the activity path below.
        if(config != null && !AllInWebViewWindowStyle.FullScreen.equals(config.windowStyle)){

            //以悬浮窗的方式打开网页
            Intent intent = new Intent();
            intent.putExtra("game_webview_id", gameClientId);
            intent.putExtra("webview_url", url);

            if (config != null) {

                intent.putExtra("hide_progress", config.hideProgressBar);

            }

            floatWebView = new GameStyleFloatWebView(client.activity, intent);

            int width = client.activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
            int height = client.activity.getWindow().getWindowManager().getDefaultDisplay().getHeight();

            // The default size is a centred square whose side is the smaller of half the width and
            // half the height: on a 1920 x 1080 display that is 540 x 540 at (690, 270).
            int alert_width = width / 2;
            int alert_height = height / 2;
            if(alert_width > alert_height){
                alert_width = alert_height;
            }
            // default floating window is square
            alert_height = alert_width;

            if (client.config != null && client.config.getFloatingWindowSize() != null) {
                alert_width = client.config.getFloatingWindowSize().width;
                alert_height = client.config.getFloatingWindowSize().height;
            }
            int seatX = (width - alert_width) / 2;
            int seatY = (height - alert_height) / 2;

            // The corner point is a percentage of the display, multiplied before dividing so
            // integer division loses less: 25 with a width of 1920 gives 480 px.
            if (client.config != null && client.config.getFloatWindowTopLeftCornerPoint() != null) {
                seatX = (width * client.config.getFloatWindowTopLeftCornerPoint().xAxisComparison) / 100;
                seatY = (height * client.config.getFloatWindowTopLeftCornerPoint().yAxisComparision) / 100;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(alert_width, alert_height);

            params.leftMargin = seatX;
            params.topMargin = seatY;
            // The floating view is laid over the activity's own content frame, not a separate
            // window, and the margins set its position.
            FrameLayout flContent = client.activity.getWindow().getDecorView().findViewById(android.R.id.content);

            flContent.addView(floatWebView, params);

            return;
        }

        // Falls back to AllInWebViewActivity unless the config names another activity class; the
        // orientation extra is added only when one is set.
        Class<?> webViewActivityClass = AllInWebViewActivity.class;
        if (config != null && config.getTargetActivityClass() != null) {
            webViewActivityClass = config.getTargetActivityClass();
        }
        Intent intent = new Intent(client.activity, webViewActivityClass);
        intent.putExtra("webview_url", url);
        intent.putExtra("game_webview_id", gameClientId);
        if (config != null) {

            intent.putExtra("hide_toolbar", config.hideToolBar);
            intent.putExtra("share_options", config.shareValue);
            intent.putExtra("game_webview_CLEAR_CACHE", config.isClearCache());
            if (config.orientation != null) {
                intent.putExtra("orientation", config.orientation.getValue());
            }

            intent.putExtra("hide_progress", config.hideProgressBar);

            intent.putExtra("hide_title", config.hideTitle);
        }

        client.activity.startActivity(intent);
    }

    /**
     * With no view for this id, the listener gets "FAIL" at once; otherwise the value from the
     * view's evaluateJavascript callback is passed to it unchanged.
     */
    public void callJS(String functionName, JSONObject params, final AllInWebViewJSBridgeCallListener listener){
        BaseWebView webView =  BaseWebView.getBaseWebView(gameClientId);
        if(webView == null){
            if(listener != null){
                listener.onResult("FAIL");
            }
            return;
        }

        webView.evaluateJavascript(functionName, params, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if(listener != null){
                    listener.onResult(value);
                }
            }
        });
    }

    public  interface WebViewToGameListener {
        void didClickWebViewShareOption(String option);
        boolean shouldDenyRequest(String url);
        void didStartLoad();
        void didFinishLoad();
        void onInitWebSetting(WebSettings webSettings);
    }

    /**
     * Each forward is a no-op while the client or its listener is missing, and in that case
     * shouldDenyRequest returns false so the request is not denied; the client is passed as the
     * first argument.
     */
    public WebViewToGameListener myListener = new WebViewToGameListener() {
        @Override
        public void didClickWebViewShareOption(String option) {
            if(client != null && client.webViewListener != null){
                client.webViewListener.didClickWebViewShareOption(client,option);
            }
        }

        @Override
        public boolean shouldDenyRequest(String url) {
            if(client != null && client.webViewListener != null){
                return client.webViewListener.shouldDenyRequest(client,url);
            }
            return false;
        }

        @Override
        public void didStartLoad() {
            if(client != null && client.webViewListener != null){
                client.webViewListener.didStartLoad(client);
            }
        }

        @Override
        public void didFinishLoad() {
            if(client != null && client.webViewListener != null){
                client.webViewListener.didFinishLoad(client);
            }
        }

        @Override
        public void onInitWebSetting(WebSettings webSettings) {
            if(client != null && client.webViewListener != null){
                client.webViewListener.initWebSetting(client,webSettings);
            }
        }
    };

    public WebViewToGameListener getMyListener() {
        return myListener;
    }

    public static WebViewToGameManager getGameManager(int gameClientId){
        return  sGameManager.get(gameClientId);
    }

    /**
     * The client's listener is notified before the client reference is cleared; afterwards
     * getGameManager returns null for this id. The web view itself is left untouched, which close
     * handles.
     */
    public void destroy(){
        if(client != null && client.webViewListener != null){
            client.webViewListener.onDestroy();
        }
        client = null;
        sGameManager.remove(gameClientId);
    }

    /**
     * Returns an empty string, not null, when there is no view or inner WebView.
     */
    public String getCurrentWebViewUrl() {
        BaseWebView baseWebView = BaseWebView.getBaseWebView(gameClientId);
        if (baseWebView != null && baseWebView.getWebView() != null) {
            return baseWebView.getWebView().getUrl();
        }
        return "";
    }

    /**
     * Returns null when no view is registered under this id.
     */
    public View getCurrentWebView() {
        return BaseWebView.getBaseWebView(gameClientId);
    }

    /**
     * Does nothing when no view exists, and leaves this manager registered; destroy handles that.
     */
    public void close() {
        BaseWebView  baseWebView = BaseWebView.getBaseWebView(this.gameClientId);
        if (baseWebView != null) {
            // The floating view removes itself from the game's content frame; the full-screen one
            // finishes its activity. Destroying it tells the game (onDestroyCallback).
            baseWebView.removeSelfOrFinish();
            baseWebView.onDestroy();
        }
    }

    /**
     * When the client or its map is missing, a new empty map is returned, so changes to it reach
     * no client.
     */
    public Map<String,AllInWebViewListener> getBridgeMap(){
       if(client != null && client.bridgeMap != null){
           return client.bridgeMap;
       }
       return new HashMap<>();
    }
}
