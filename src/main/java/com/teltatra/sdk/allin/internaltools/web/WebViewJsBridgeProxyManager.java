/*
 * Routes JavaScript calls from pages in the SDK's WebViews to native code, and keeps those pages'
 * cookies and navigation in step with the SDK. A static table maps command names to bridge
 * objects. URL loads are intercepted: each "jsbridge" request is sent to the bridge for its host,
 * but only when the page's origin URL passes the domain allow-list. Other non-web schemes are
 * handed to the system. Activity results, permission results and finish are passed to every bridge
 * in the table. Cookies are written and back or title-button actions are handled by calling page
 * functions and reading the JSON they return.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.Toast;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.utils.PermissionUtil;
import com.teltatra.sdk.allin.internaltools.KwaiGameConstant;
import com.teltatra.sdk.allin.internaltools.KwaiUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.web.bridge.AccountDeleteBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.BaseJSBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.CertificationBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.CheckCouponEnableBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.CheckNetworkTypeBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.CheckShowFeedBackBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.CouponListBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.EmailBindBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.FinishBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.GetDefaultHeaderBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.GetGameUIDBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.GetUserBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.GoBackBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.MultiLoginManagerBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.MultiLoginServerBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.OpenNativeWebViewBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.ReadLocalCacheBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.ReportActionBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.SetTopRightBtnStyleBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.SwitchAccountBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.UploadBridge;
import com.teltatra.sdk.allin.internaltools.web.bridge.WriteLocalCacheBridge;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * jsbridge的注册与分发管理
 */
public class WebViewJsBridgeProxyManager {

    private static final String TAG = "WebViewJsBridgeProxyMan";
    private static final String URL_KEY_OPEN_LIVE = "OpenGameLive";
    /**
     * Command name to bridge, shared by every instance of this class. A later put under the same
     * key replaces the earlier bridge, so registrations made after class load can override the
     * built-in ones.
     */
    private static Map<String, BaseJSBridge> sIFrameJsBridges = new HashMap<>();

    static {
        // Filled once at class load. Some entries are keyed by the bridge's own
        // getBridgeCommand(), others by fixed literals. A request host must equal that key exactly
        // to be dispatched.
        CheckNetworkTypeBridge checkNetworkTypeBridge = new CheckNetworkTypeBridge();
        sIFrameJsBridges.put(checkNetworkTypeBridge.getBridgeCommand(), checkNetworkTypeBridge);

        CheckShowFeedBackBridge checkShowFeedBackBridge = new CheckShowFeedBackBridge();
        sIFrameJsBridges.put(checkShowFeedBackBridge.getBridgeCommand(), checkShowFeedBackBridge);

        CouponListBridge couponListBridge = new CouponListBridge();
        sIFrameJsBridges.put(couponListBridge.getBridgeCommand(), couponListBridge);

        CheckCouponEnableBridge checkCouponEnableBridge = new CheckCouponEnableBridge();
        sIFrameJsBridges.put(checkCouponEnableBridge.getBridgeCommand(), checkCouponEnableBridge);

        FinishBridge finishBridge = new FinishBridge();
        sIFrameJsBridges.put(finishBridge.getBridgeCommand(), finishBridge);

        GetDefaultHeaderBridge getDefaultHeaderBridge = new GetDefaultHeaderBridge();
        sIFrameJsBridges.put(getDefaultHeaderBridge.getBridgeCommand(), getDefaultHeaderBridge);

        GetGameUIDBridge getGameUIDBridge = new GetGameUIDBridge();
        sIFrameJsBridges.put(getGameUIDBridge.getBridgeCommand(), getGameUIDBridge);

        GoBackBridge goBackBridge = new GoBackBridge();
        sIFrameJsBridges.put(goBackBridge.getBridgeCommand(), goBackBridge);

        OpenNativeWebViewBridge openNativeWebViewBridge = new OpenNativeWebViewBridge();
        sIFrameJsBridges.put(openNativeWebViewBridge.getBridgeCommand(), openNativeWebViewBridge);

        ReportActionBridge reportActionBridge = new ReportActionBridge();
        sIFrameJsBridges.put(reportActionBridge.getBridgeCommand(), reportActionBridge);

        SetTopRightBtnStyleBridge setTopRightBtnStyleBridge = new SetTopRightBtnStyleBridge();
        sIFrameJsBridges.put(setTopRightBtnStyleBridge.getBridgeCommand(), setTopRightBtnStyleBridge);

        UploadBridge uploadBridge = new UploadBridge();
        sIFrameJsBridges.put(uploadBridge.getBridgeCommand(), uploadBridge);

        SwitchAccountBridge switchAccountBridge = new SwitchAccountBridge();
        // From here most keys are literals. The URL host must use these names whatever the bridge
        // reports as its command.
        sIFrameJsBridges.put("switchAccount", switchAccountBridge);

        MultiLoginManagerBridge multiLoginManagerBridge = new MultiLoginManagerBridge();
        sIFrameJsBridges.put("multiLogin", multiLoginManagerBridge);

        WriteLocalCacheBridge writeLocalCacheBridge = new WriteLocalCacheBridge();
        sIFrameJsBridges.put("writeLocalCache", writeLocalCacheBridge);

        ReadLocalCacheBridge readLocalCacheBridge = new ReadLocalCacheBridge();
        sIFrameJsBridges.put("readLocalCache", readLocalCacheBridge);

        MultiLoginServerBridge multiLoginServerBridge = new MultiLoginServerBridge();
        sIFrameJsBridges.put("getMultiLoginServer", multiLoginServerBridge);

        GetUserBridge getUserBridge = new GetUserBridge();
        sIFrameJsBridges.put("getUserInfo", getUserBridge);

        AccountDeleteBridge accountDeleteBridge = new AccountDeleteBridge();
        sIFrameJsBridges.put("accountDeleteSwitch", accountDeleteBridge);

        EmailBindBridge emailBindBridge = new EmailBindBridge();
        sIFrameJsBridges.put("emailBindSwitch", emailBindBridge);

        CertificationBridge certificationBridge = new CertificationBridge();
        sIFrameJsBridges.put(certificationBridge.getBridgeCommand(), certificationBridge);
    }

    /**
     * Adds or replaces bridges in the shared static table, each under its own command. A null list
     * is ignored.
     */
    public static void registerIFrameJSBridge(List<BaseJSBridge> jsBridges) {
        if (jsBridges == null || jsBridges.size() < 0) {
            return;
        }

        for (BaseJSBridge baseJSBridge : jsBridges) {
            sIFrameJsBridges.put(baseJSBridge.getBridgeCommand(), baseJSBridge);
        }
    }

    /**
     * Writes to the same static table as the static registration, so the bridge is visible to
     * every instance, not just this one.
     */
    public void registerJSBridge(BaseJSBridge baseJSBridge) {
        sIFrameJsBridges.put(baseJSBridge.getBridgeCommand(), baseJSBridge);
    }

    // 给webview添加js注入方法，用于调用游戏中的sdk
    public void addJavaInterface(Context context, String originUrl, WebView iFrame, int id) {
        // 取出管理类
        WebViewToGameManager webViewToGameManager = WebViewToGameManager.getGameManager(id);
        // With no manager registered for this id, nothing is injected at all, including the close,
        // toolbar and orientation interfaces below.
        if (webViewToGameManager == null) {
            return;
        }
        // 取出游戏注册的inApp bridge映射表
        Map<String, AllInWebViewListener> map = webViewToGameManager.getBridgeMap();
        // 没有注册则跳过
        if (map == null || map.size() <= 0) {
            // do nothing
        } else {
            // 遍历注册的bridge
            for (Map.Entry<String, AllInWebViewListener> entry : map.entrySet()) {
                // 生成游戏js注入的实例
                JavaScriptDefaultInterface javaScriptDefaultInterface = new JavaScriptDefaultInterface(
                        originUrl, id, entry.getKey(), entry.getValue());
                // 将游戏sdk的实例注入到webView，后续客户端可以通过javaScript提供的接口调用到游戏接口
                iFrame.addJavascriptInterface(javaScriptDefaultInterface,
                        javaScriptDefaultInterface.getBridgeName());
            }
        }

        // 添加关闭webview功能供h5使用
        NativeJSCloseWebView nativeJSCloseWebView = new
                NativeJSCloseWebView(context, originUrl, id);
        // The close, toolbar and orientation interfaces are injected whether or not the game
        // registered any bridges of its own.
        iFrame.addJavascriptInterface(nativeJSCloseWebView,
                nativeJSCloseWebView.getBridgeName());

        // 添加隐藏、显示标题栏供h5使用
        NativeJSHideToolbar nativeJSHideToolbar = new NativeJSHideToolbar(originUrl, id);
        iFrame.addJavascriptInterface(nativeJSHideToolbar,
                nativeJSHideToolbar.getBridgeName());

        // 添加设置横竖屏的jsbridge供h5使用
        NativeJSSetWebViewOrientation orientation = new NativeJSSetWebViewOrientation(originUrl, id);
        iFrame.addJavascriptInterface(orientation,
                orientation.getBridgeName());
    }

    /**
     * Interception entry point. Returns true when the URL was handled natively and the WebView
     * must not load it.
     */
    public boolean jsParser(BaseWebView baseWebView, String originUrl, String requestUrl) {
        // 内嵌页面的jsApi的解析调用
        return iFrameJSParser(baseWebView, originUrl, requestUrl);
    }

    /**
     * iframe的js中，使用loadurl等调用到android的解析
     *
     * @param iframe
     * @param originUrl
     * @param url       ,例如jsbridge://getUserInfo?id=1
     * @return 是否已拦截处理
     */
    public boolean iFrameJSParser(BaseWebView iframe, String originUrl, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getAuthority();
        // URLs with no authority, such as "about:blank" (scheme "about", authority null), are
        // never intercepted.
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
            return false;
        } else {
            // The click report is sent before any scheme or domain check. A listed host is
            // therefore reported even if the request is later rejected or not handled.
            Map<String, Object> map = new HashMap<>();
            if (host.equals("switchAccount")) {
                map.put("button", "0");
            } else if (host.equals("accountManager")) {
                map.put("button", "1");
            } else if (host.equals("certification")) {
                map.put("button", "2");
            } else if (host.equals("customFeedback")) {
                map.put("button", "3");
            } else if (host.equals("customService")) {
                map.put("button", "4");
            } else if (host.equals("community")) {
                map.put("button", "5");
            }
            if (!map.isEmpty()) {
                ToolsReport.report("allin_sdk_user_management_click", map);
            }
        }

        // Ordinary web navigation is left to the WebView.
        if (scheme.equals("http") || scheme.equals("https")) {
            //只拦截跳转app的链接
            return false;
        } else if (scheme.equals("jsbridge")) {
            // The check uses originUrl, the page the WebView was opened with, not the requested
            // URL. A command that is not in the table also ends in the final return false.
            if (!isValidDomain(originUrl)) {
                //如果是非域名内的jsbridage，则不处理
                return false;
            } else {
                //获得真正的jsCallJava
                BaseJSBridge jsBridge = sIFrameJsBridges.get(host);
                if (jsBridge != null) {
                    jsBridge.executeIFrameJS(iframe, url);
                    return true;
                }
            }
        } else if (url.trim().toLowerCase().contains(URL_KEY_OPEN_LIVE.toLowerCase())) {
            // Found only if some bridge was registered under exactly this key. If none was, the
            // method returns false and does not fall through to the external-app branch.
            BaseJSBridge jsBridge = sIFrameJsBridges.get(URL_KEY_OPEN_LIVE);
            if (jsBridge != null) {
                jsBridge.executeIFrameJS(iframe, url);
                return true;
            }
        } else if (!(scheme.equals(AllinDataManager.getInstance().getAppId()) && host.equals("chat"))) {
            try {
                // True is returned even when the context is not an Activity or the launch throws,
                // for example when no app can handle the URL. Either way the WebView never tries
                // to load the custom scheme itself.
                if (iframe.getContext() instanceof Activity) {
                    Activity activity = ((Activity) iframe.getContext());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Starts the target in its own task, separate from the WebView's activity
                    // stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            } catch (Throwable throwable) {
                Flog.e(TAG, throwable.getMessage());
            }
            return true;
        }
        return false;
    }

    public void onActivityResult(final WebView iframe, Context context, int requestCode,
            int resultCode,
            Intent data) {
        // Each bridge receives every result, whatever the request code, so each one must filter by
        // requestCode itself. The map's iteration order is unspecified.
        for (Map.Entry<String, BaseJSBridge> entry : sIFrameJsBridges.entrySet()) {
            entry.getValue().onActivityResult(iframe, context, requestCode, resultCode, data);
        }
    }

    public void onFinish() {
        // Tells every registered bridge that the page is closing, in unspecified order.
        for (Map.Entry<String, BaseJSBridge> entry : sIFrameJsBridges.entrySet()) {
            entry.getValue().onFinish();
        }
    }

    public void onRequestPermissionsResult(WebView iframe, Context context, int requestCode,
            String[] permissions, int[] grantResults) {
        // Shows a toast when a storage request returns empty results (a cancelled request) or the
        // first result is denied. Dispatch to listeners and bridges below happens either way.
        if (requestCode == PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode()
                && (grantResults == null || grantResults.length <= 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(context, context.getResources().getString(ResUtil.getString(context,
                    "allin_no_storage_permission")), Toast.LENGTH_SHORT).show();
        }

        // Lifecycle listeners are notified before the bridges. Both loops do nothing unless the
        // context is an Activity.
        List<ActivityLifeCycleListenerImpl> listeners = KwaiUtil.getActivityLifeCycleListener();
        for (ActivityLifeCycleListenerImpl l : listeners) {
            if (context instanceof Activity) {
                l.onRequestPermissionsResult((Activity) context, requestCode, permissions,
                        grantResults);
            }
        }

        for (Map.Entry<String, BaseJSBridge> entry : sIFrameJsBridges.entrySet()) {
            if (context instanceof Activity) {
                entry.getValue().onRequestPermissionsResult(iframe, (Activity) context,
                        requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Takes a weak reference so posted UI work does not keep a closed WebView alive. The reference
     * is checked again inside the runnable because the view may be collected between posting and
     * running.
     */
    private void evaluateJavascript(final WeakReference<WebView> iframe, final String jsName,
            final JSONObject data, final ValueCallback<String> callback) {
        if (iframe == null || iframe.get() == null) {
            return;
        }

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (iframe != null && iframe.get() != null) {
                    // API 19 is KitKat, the first level with evaluateJavascript. Older devices run
                    // the script through loadUrl, where the callback is never invoked. Example:
                    // jsName "f" with an empty object builds "javascript:f({})". The data argument
                    // must not be null.
                    if (Build.VERSION.SDK_INT >= 19) {
                        iframe.get()
                                .evaluateJavascript(
                                        "javascript:" + jsName + "(" + data.toString() + ")",
                                        callback);
                    } else {
                        iframe.get()
                                .loadUrl("javascript:" + jsName + "(" + data.toString() + ");");
                    }
                }
            }
        });
    }

    /**
     * Posts the "webview_quit" event only when the origin exactly equals one of the three
     * configured URLs. A differing query string counts as no match.
     */
    public void onDestory(String originUrl) {
        if (KwaiGameConstant.getUserFeedBackUrl().equals(originUrl)
                || KwaiGameConstant.getKsUserCenterUrl().equals(originUrl)
                || ConfigTask.getFeedbackUrl().equals(originUrl)) {
            //通知webview已退出
            KwaiEventBus.buildEvent().setTag("webview_quit").post();
        }
    }


    /**
     * 同步sdk用户信息及业务方传入的参数到cookie
     *
     * @param originUrl
     * @param cookieMap
     * @param needCleanCookie 是否清除之前的cookie，实名认证页面不清除
     */
    public static void syncCookie(String originUrl, Map<String, String> cookieMap,
            boolean needCleanCookie) {
        // Pages outside the allow-list get no cookies written, and none are cleared either.
        if (!isValidDomain(originUrl)) {
            //非域名不同步cookie
            return;
        }

        try {
            // The instance must be created before CookieSyncManager.getInstance().sync() is called
            // at the end.
            CookieSyncManager.createInstance(AllinBaseManager.getInstance().getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Pages whose URL contains the identification path never get their cookies cleared.
            // Otherwise removeAllCookie drops cookies for every domain in this WebView process,
            // not only this page's.
            if (needCleanCookie && !originUrl.contains("realName/identification")) {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
            }
            String game_id;
            String game_token;
            String appId;
            // Defaults come from the logged-in SDK user. sdkUserId keeps that original id even
            // when the query below overrides game_id.
            game_id = AllinDataManager.getInstance().getUserData().getSdkUserId();
            game_token = AllinDataManager.getInstance().getUserData().getSdkToken();
            appId = AllinDataManager.getInstance().getAppId();
            String sdkUserId = AllinDataManager.getInstance().getUserData().getSdkUserId();

            Uri uri = Uri.parse(originUrl);
            String idParam = uri.getQueryParameter("game_id");
            if (!TextUtils.isEmpty(idParam)) {
                game_id = idParam;
            }

            String tokenGame = uri.getQueryParameter("game_token");
            if (!TextUtils.isEmpty(tokenGame)) {
                game_token = tokenGame;
            }

            // Returning here skips all cookie writes, but any clearing above has already happened.
            if (uri.getHost() == null) {
                return;
            }
            // These three are set for the exact page URL. The same values are repeated below for
            // the parent domain.
            cookieManager.setCookie(originUrl, "game_id=" + game_id);
            cookieManager.setCookie(originUrl, "game_token=" + game_token);
            cookieManager.setCookie(originUrl, "app_id=" + appId);

            // 取主域名（含前导点），如 .example.com
            String host = uri.getHost();
            // Example: host "pay.a.example.com" gives hostNoSub "pay.a.example", pos1 points at
            // its last dot, and domainHost is ".example.com". Host "example.com" has no second
            // dot, so it gives "." + host, the same ".example.com". A host with no dot at all
            // makes substring throw, and the catch below ends the method with no domain cookies
            // written.
            int pos = host.lastIndexOf(".");
            String hostNoSub = host.substring(0, pos);
            int pos1 = hostNoSub.lastIndexOf(".");
            String domainHost = pos1 >= 0 ? host.substring(pos1) : "." + host;

            // Entries with an empty key or value are skipped. Caller values are written first, so
            // a caller key such as game_id is overwritten by the fixed cookies that follow. A null
            // or empty map is only logged and does not stop the fixed cookies.
            if (cookieMap != null && cookieMap.size() > 0) {
                Set<String> keySet = cookieMap.keySet();
                for (String key : keySet) {
                    if (!TextUtils.isEmpty(key) && !TextUtils
                            .isEmpty(cookieMap.get(key))) {
                        cookieManager.setCookie(domainHost,
                                key + "=" + cookieMap.get(key));
                    }
                }
            } else {
                Flog.e("syncCookie", "map is null");
            }

            // app_id and kpn both carry the app id.
            cookieManager.setCookie(domainHost, "game_id=" + game_id);
            cookieManager.setCookie(domainHost, "game_token=" + game_token);
            cookieManager.setCookie(domainHost, "app_id=" + appId);
            cookieManager.setCookie(domainHost, "kpn=" + appId);
            cookieManager
                    .setCookie(domainHost, "did=" + AllinSystemUtils.getDeviceID());
            // getGameUserId() always returns null here, so userId is always sdkUserId, written as
            // "null" if that id is null.
            cookieManager.setCookie(domainHost,
                    "userId=" + (TextUtils.isEmpty(getGameUserId()) ? String.valueOf(sdkUserId)
                            : getGameUserId()));
            cookieManager.setCookie(domainHost,
                    "kpf=ANDROID_PHONE");
            cookieManager.setCookie(domainHost,
                    "os=android");
            cookieManager.setCookie(domainHost,
                    "kspay_encode=true");
            cookieManager.setCookie(domainHost,
                    "language=" + AllinSystemUtils.getAcceptLanguage(true));
            cookieManager
                    .setCookie(domainHost, "mod=" + AllinSystemUtils.getManufacturer());
            cookieManager
                    .setCookie(domainHost, "sys=" + AllinSystemUtils.getSystemVersion());
            Flog.e("syncCookie", "cookie synced for " + host);
            // Flushes the cookies set above to persistent storage.
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            // Any failure is logged and swallowed. Cookies written before the failure stay in
            // place.
            Flog.e("syncCookie", e.toString());
        }
    }

    //同步sdk客户信息到cookie给h5
    public static void syncCookie(String originUrl, boolean needCleanCookie) {
        // Same sync with no extra caller cookies.
        syncCookie(originUrl, null, needCleanCookie);
    }

    /**
     * Always returns null, which makes the userId cookie fall back to the SDK user id.
     */
    private static String getGameUserId() {
        return null;
    }

    /**
     * 判断页面是否属于允许使用jsbridge及同步cookie的域名
     *
     * @param host 页面url
     */
    private static boolean isValidDomain(String host) {
        // The parameter is a full page URL, not a bare host. Empty or host-less URLs are rejected.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        Uri uri = Uri.parse(host);
        String authority = uri.getHost();
        if (TextUtils.isEmpty(authority)) {
            //非法域名，返回false
            return false;
        }

        // The first three suffixes require a leading dot, so only subdomains match, not the bare
        // domain. isHostOrSubdomain accepts both. The protocol entry needs the URL to start with
        // the configured prefix and its host to be equal. The feedback entry needs exact string
        // equality with the whole URL.
        if (authority.endsWith(".sdkvendor.example") || authority.endsWith(".sdkvendor-media.example") || authority
                .endsWith(".sdkvendor-pay.example") || isHostOrSubdomain(authority, "sdkvendor-games.example")
                || isHostOrSubdomain(authority, "unipin.com") || isHostOrSubdomain(authority, "mycard520.com")
                || isHostOrSubdomain(authority, "mycard520.com.tw") || (host.startsWith(KwaiGameConstant.getProtocolHost())
                && authority.equals(Uri.parse(KwaiGameConstant.getProtocolHost()).getHost())) || host
                .equals(ConfigTask.getFeedbackUrl())) {
            return true;
        }
        return false;
    }

    private static boolean isHostOrSubdomain(String host, String domain) {
        // Example: host "a.b.com" with domain "b.com" matches through ".b.com". Host "xb.com" does
        // not, because the dot is required.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * 从webView中取出返回栈对开头和结尾进行判断，如果相同，则直接关闭webview
     *
     * @param iframe
     * @param context
     */
    public void onBackPress(final WebView iframe, final Context context) {
        // Fallback behaviour: step back in the WebView history, or close the activity when there
        // is no history left.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (iframe.canGoBack()) {
                    iframe.goBack();
                } else {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }

        };

        // On KitKat and later, the page is asked through goBackFlag() whether back should return
        // to the first page of the history.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            iframe.evaluateJavascript("javascript:goBackFlag()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                    boolean flag = false;
                    // The result is "null" when the page lacks the function or returns null or
                    // undefined, which leaves flag false.
                    if (TextUtils.isEmpty(value) || value.equals("null")) {
                        //java空指针解析结果为"null"
                    } else {
                        try {
                            // Expects the page to return a JSON string. The callback delivers it
                            // quoted and escaped, so the outer quotes are cut and every backslash
                            // is removed before parsing. Example: "\"{\\\"flag\\\":true}\""
                            // becomes {"flag":true}. An object returned directly loses its braces
                            // here, fails to parse and leaves flag false.
                            value = value.substring(1, value.length() - 1);
                            value = value.replace("\\", "");
                            JSONObject jsonObject = new JSONObject(value);
                            flag = jsonObject.optBoolean("flag");
                        } catch (Exception e) {
                            Flog.e(TAG, e.getMessage());
                        }
                    }

                    WebBackForwardList webBackForwardList = iframe.copyBackForwardList();
                    // Uses the normal fallback when the page did not opt in, the history is empty,
                    // or the page is already at its first entry.
                    if (!flag || webBackForwardList == null || webBackForwardList.getSize() <= 0
                            || webBackForwardList.getCurrentIndex() == 0) {
                        runnable.run();
                    } else {
                        Uri uri1 = Uri.parse(webBackForwardList.getItemAtIndex(0).getUrl());
                        Uri uri2 = Uri.parse(webBackForwardList
                                .getItemAtIndex(webBackForwardList.getCurrentIndex()).getUrl());

                        // Only scheme, authority and path are compared; query and fragment are
                        // ignored. If the current page matches the first entry, the activity is
                        // closed instead of going back.
                        if (uri1.getScheme().equals(uri2.getScheme()) && uri1.getAuthority()
                                .equals(uri2.getAuthority()) && uri1.getPath().equals(uri2.getPath())) {
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        } else {
                            // Jumps straight to the first history entry. Example: current index 3
                            // gives goBackOrForward(-3), landing on entry 0.
                            iframe.goBackOrForward(-webBackForwardList.getCurrentIndex());
                        }
                    }
                }
            });
        } else {
            // Before KitKat there is no way to query the page, so only the fallback runs.
            runnable.run();
        }
    }

    /**
     * 页面加载结束，调用setTopRightBtn()，触发接受setRightBtnText消息，设置文案并跳转JsName对应的页面
     *
     * @param iframe
     * @param titleBarListener
     */
    public void onPageLoaded(final WebView iframe, final TitleBarListener titleBarListener) {
        // On older devices nothing happens and the title button is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            iframe.evaluateJavascript("javascript:setTopRightBtn()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                    // Both default to empty, so a page without setTopRightBtn() still reaches
                    // setTopRightBtn with empty text and an empty handler name.
                    String text = "";
                    String jsName = "";
                    if (TextUtils.isEmpty(value) || value.equals("null")) {
                        //java空指针解析结果为"null"
                    } else {
                        try {
                            // Unwraps the returned JSON string the same way as in onBackPress. On
                            // a parse failure, the empty defaults are used.
                            value = value.substring(1, value.length() - 1);
                            value = value.replace("\\", "");
                            JSONObject jsonObject = new JSONObject(value);
                            text = jsonObject.optString("text");
                            jsName = jsonObject.optString("clickName");
                        } catch (Exception e) {
                            Flog.e(TAG, e.getMessage());
                        }
                    }

                    setTopRightBtn(iframe, titleBarListener, text, jsName);
                }
            });
        }
    }

    private void setTopRightBtn(WebView iframe, TitleBarListener titleBarListener,
            String text, final String jsName) {
        // The click listener is held by the title bar, so it captures only a weak reference and
        // does not keep the WebView alive.
        final WeakReference<WebView> reference = new WeakReference<>(iframe);
        if (titleBarListener != null) {
            titleBarListener.setRightBtnText(text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the page function named by clickName with an empty object and no
                    // callback. With an empty name, the script becomes "javascript:({})".
                    evaluateJavascript(reference, jsName, new JSONObject(), null);
                }
            });
        }
    }

    /**
     * 网页标题栏联动
     */
    public interface TitleBarListener {

        /**
         * Receives the button text and the click handler that calls back into the page.
         */
        void setRightBtnText(String text, View.OnClickListener onClickListener);

        void setRightRedDotVisible(boolean visible);
    }
}
