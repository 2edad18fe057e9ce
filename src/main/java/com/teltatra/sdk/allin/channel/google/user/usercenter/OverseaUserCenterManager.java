/*
 * Opens the overseas user center and multi-login pages in the SDK web view. The user center
 * reports button clicks and turns two redirect URLs into a logoff or a logout. Once its web view
 * exists, the manager keeps the view and registers a logout listener that closes it, and closing
 * the page unregisters that listener. The multi-login page gets the same bridges, headers and
 * cookie but none of these listeners.
 */
package com.teltatra.sdk.allin.channel.google.user.usercenter;

import android.app.Activity;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.AllinWebViewConfig;
import com.teltatra.sdk.allin.channel.google.GoogleAccountCallbackManager;
import com.teltatra.sdk.allin.channel.google.acccount.OverseaOAuthManager;
import com.teltatra.sdk.allin.channel.google.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.user.usercenter.bridges.AccountDeleteBridge;
import com.teltatra.sdk.allin.channel.google.user.usercenter.bridges.AccountManagerBridge;
import com.teltatra.sdk.allin.channel.google.user.usercenter.bridges.CustomServiceBridge;
import com.teltatra.sdk.allin.channel.google.user.usercenter.bridges.CustomServiceSwitchBridge;
import com.teltatra.sdk.allin.channel.google.user.usercenter.bridges.EmailBindBridge;
import com.teltatra.sdk.allin.channel.google.user.usercenter.bridges.MultiLoginManagerBridge;
import com.teltatra.sdk.allin.channel.google.user.usercenter.bridges.MultiLoginSwitchBridge;
import com.teltatra.sdk.allin.channel.google.user.usercenter.bridges.ReportActionBridge;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;
import com.teltatra.sdk.allin.channel.google.webview.WebCookieManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 海外用户中心
 */
public class OverseaUserCenterManager {

    private static final String TAG = "KSUserCenterManager";
    /**
     * Created lazily under the class lock in getInstance; one manager serves both pages.
     */
    private static OverseaUserCenterManager instance;
    /**
     * Set when the user center adds its web view, and not cleared when that page finishes.
     */
    private AllinWebView allinWebView;
    /**
     * Holds the logout listener of the current user center page; it is cleared on a handled logout
     * or on page finish, so the next page builds a new one.
     */
    private GoogleAccountCallbackManager.AccountListenerImpl accountListener;

    public AllinWebView getAllinWebView() {
        return allinWebView;
    }

    public void setAllinWebView(AllinWebView allinWebView) {
        this.allinWebView = allinWebView;
    }

    private OverseaUserCenterManager() {
    }

    public static synchronized OverseaUserCenterManager getInstance() {
        if (instance == null) {
            instance = new OverseaUserCenterManager();
        }
        return instance;
    }

    public void showUserCenter(Activity activity) {
        Flog.d(TAG, "showUserCenter");
        GoogleReport.loginReport("allin_sdk_user_center_show", null);
        String url = ConstantHOST.getOverseaUserCenterUrl();
        String title = LanguageUtil.getString(activity, "kwai_oversea_user_center");
        AllinWebViewConfig allinWebViewConfig = new AllinWebViewConfig.Builder()
                .setUrl(url)
                .setTitle(title)
                .setFloatingTitleBarEnabled(false)
                .setInterceptBridgeFunNameListener(functionName -> {
                    // Maps each known bridge function to a button code for the click report, for
                    // example "accountManager" reports button "1"; any other name leaves the map
                    // empty and nothing is reported.
                    Map<String, Object> map = new HashMap<>();
                    if ("switchAccount".equals(functionName)) {
                        map.put("button", "0");
                    } else if ("accountManager".equals(functionName)) {
                        map.put("button", "1");
                    } else if ("certification".equals(functionName)) {
                        map.put("button", "2");
                    } else if ("customFeedback".equals(functionName)) {
                        map.put("button", "3");
                    } else if ("customService".equals(functionName)) {
                        map.put("button", "4");
                    } else if ("community".equals(functionName)) {
                        map.put("button", "5");
                    } else if ("multiLogin".equals(functionName)) {
                        map.put("button", "7");
                    }
                    if (!map.isEmpty()) {
                        GoogleReport.report("allin_sdk_user_management_click", map);
                    }
                })
                .setInterceptLoadingUrlListener((view, loadingUrl) -> {
                    // Both redirects are matched by prefix, so extra path or query text after them
                    // still triggers the action; the cancellation URL is checked first, and any
                    // other URL returns false.
                    if (loadingUrl.startsWith(ConstantHOST.getAccountCancellationRedirectUrl())) {
                        OverseaOAuthManager.getInstance().logoffAccount();
                        return true;
                    }
                    if (loadingUrl.startsWith(ConstantHOST.getLogoutAccountRedirectUrl())) {
                        OverseaOAuthManager.getInstance().logout(true);
                        return true;
                    }
                    return false;
                })
                .setAllinWebActivityFinishListener(() -> {
                    GoogleReport.report("allin_sdk_user_center_back_click", null);
                    // Unregistering and nulling the field here lets a later showUserCenter create
                    // a fresh listener for the new web view instead of reusing one that holds this
                    // closed page.
                    GoogleAccountCallbackManager.getInstance().unRegisterLoginListener(accountListener);
                    accountListener = null;
                })
                .setAddAllinWebViewListener(webView -> {
                    // Runs once the web view is created: the view is stored for getAllinWebView
                    // and handed to the logout listener so that a logout can close it.
                    setAllinWebView(webView);
                    registerLogoutListener(webView);
                })
                .addBridge(new AccountDeleteBridge())
                .addBridge(new ReportActionBridge())
                .addBridge(new MultiLoginSwitchBridge())
                .addBridge(new MultiLoginManagerBridge())
                .addBridge(new AccountManagerBridge())
                .addBridge(new EmailBindBridge())
                .addBridge(new CustomServiceBridge())
                .addBridge(new CustomServiceSwitchBridge())
                .addBridgeParameters("getDefaultHeaders", getDefaultHeadersParameters())
                .addCookie(WebCookieManager.getDefaultWebCookie())
                .build();

        AllinWebViewManager.getInstance().openWebView(activity, allinWebViewConfig);
    }

    /**
     * Builds a new map from the host constants on each call; pages receive it as the
     * getDefaultHeaders bridge parameter.
     */
    private static Map<String, Object> getDefaultHeadersParameters() {
        Map<String, Object> httpHeaders = new HashMap<>();
        httpHeaders.put("host", ConstantHOST.HOST);
        httpHeaders.put("passportHost", ConstantHOST.HOST_PASSPORT);
        return httpHeaders;
    }

    /**
     * The listener is built once and reused until a logout or page finish clears it. It keeps the web view from
     * the call that created it, not from later calls.
     */
    private void registerLogoutListener(AllinWebView allinWebView) {
        if (accountListener == null) {
            accountListener = new GoogleAccountCallbackManager.AccountListenerImpl() {
                @Override
                public void onLogout() {
                    // With a null view nothing happens here, and the listener stays registered and
                    // kept in the field.
                    if (allinWebView != null) {
                        allinWebView.closeContainer();
                        GoogleAccountCallbackManager.getInstance()
                                .unRegisterLoginListener(OverseaUserCenterManager.this.accountListener);
                        OverseaUserCenterManager.this.accountListener = null;
                    }
                }
            };
        }
        // Registration happens on every call, even when an existing listener is reused.
        GoogleAccountCallbackManager.getInstance().registerLoginListener(accountListener);
    }

    public void showMultiLogin(Activity activity) {
        String url = ConstantHOST.getOverseaMultiLoginManagerUrl();
        // The title is looked up with the context from AllinApiProxy rather than the passed
        // activity.
        String title = LanguageUtil.getString(AllinApiProxy.getContext(), "allin_multi_login_title");
        // Unlike showUserCenter, this config sets no click reports, redirect handling, finish
        // handling or logout listener.
        AllinWebViewConfig allinWebViewConfig = new AllinWebViewConfig.Builder()
                .setUrl(url)
                .setTitle(title)
                .setFloatingTitleBarEnabled(false)
                .addBridge(new AccountDeleteBridge())
                .addBridge(new ReportActionBridge())
                .addBridge(new MultiLoginSwitchBridge())
                .addBridge(new MultiLoginManagerBridge())
                .addBridge(new AccountManagerBridge())
                .addBridge(new EmailBindBridge())
                .addBridge(new CustomServiceBridge())
                .addBridge(new CustomServiceSwitchBridge())
                .addBridgeParameters("getDefaultHeaders", getDefaultHeadersParameters())
                .addCookie(WebCookieManager.getDefaultWebCookie())
                .build();
        AllinWebViewManager.getInstance().openWebView(activity, allinWebViewConfig);
    }
}
