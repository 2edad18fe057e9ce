/*
 * Serves as the base for the proxies that GoogleWebViewActivity creates by reflection. initWebView
 * installs a client backed by three bridges, hands the bridge registry to the subclass hook, and
 * then replaces the web view's cookies for the origin URL. Subclasses supply onInitWebView, which
 * can add bridges or settings, and onDestroy, which the activity calls when it is destroyed.
 */
package com.teltatra.sdk.allin.channel.google.webview;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.channel.google.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.webview.bridge.FinishBridge;
import com.teltatra.sdk.allin.channel.google.webview.bridge.GetDefaultHeaderBridge;
import com.teltatra.sdk.allin.channel.google.webview.bridge.ReportActionBridge;

import java.util.HashMap;

public abstract class IWebViewProxy {
    public void initWebView(final KwaiWebView kwaiWebView, final Activity activity, final HashMap<String, String> cookiesMap) {
        // A fresh registry is made for each web view; bridges are keyed by command, so a later
        // registration with the same command replaces an earlier one.
        WebViewJsBridges webViewJsBridges = new WebViewJsBridges();
        webViewJsBridges.registerJSBridge(new GetDefaultHeaderBridge());
        webViewJsBridges.registerJSBridge(new FinishBridge());
        webViewJsBridges.registerJSBridge(new ReportActionBridge());
        kwaiWebView.getWebView().setWebViewClient(new GoogleWebViewClient(kwaiWebView, webViewJsBridges));
        // The subclass hook runs after the default bridges are registered, so it can add to them
        // or override them.
        onInitWebView(kwaiWebView, activity, webViewJsBridges);
        // Cookies are synced last, and this step relies on the origin URL that the activity set
        // before calling initWebView.
        syncCookie(kwaiWebView.getOriginUrl(), cookiesMap);
    }

    @SuppressWarnings("deprecation")
    private void syncCookie(String url, HashMap<String, String> cookies) {
        try {
            // Without an origin URL, no cookie is touched.
            if (TextUtils.isEmpty(url)) return;
            CookieSyncManager.createInstance(AllinApiProxy.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Existing cookies are wiped first, so the page sees only the cookies from the extras
            // and the defaults below.
            cookieManager.removeSessionCookie();//移除
            cookieManager.removeAllCookie();
            if (cookies != null) {
                for (String key : cookies.keySet()) {
                    String cookieValue = key + "=" + cookies.get(key);
                    cookieManager.setCookie(url, cookieValue);
                }
            }
            // The defaults are written after the extras' cookies, so for the same name on the same
            // URL the default value replaces the earlier one.
            HashMap<String, String> webCookies = WebCookieManager.getDefaultWebCookie();
            if (webCookies != null) {
                for (String key : webCookies.keySet()) {
                    String cookieValue = key + "=" + webCookies.get(key);
                    cookieManager.setCookie(url, cookieValue);
                }
            }
            // flush writes the cookies to persistent storage.
            cookieManager.flush();
            // cookie values carry the game token, so only the event is logged
            Flog.d("syncCookie", "cookies synced");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onInitWebView(KwaiWebView kwaiWebView, Activity activity, WebViewJsBridges webViewJsBridges);

    public abstract void onDestroy();
}
