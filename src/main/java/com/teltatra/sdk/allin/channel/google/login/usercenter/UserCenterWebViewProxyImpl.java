/*
 * Sets up the user-center web page: it catches three redirect URL prefixes, registers seven JS
 * bridges the page can call, and closes the hosting activity when the account logs out.
 * onInitWebView must run before onDestroy. The accountListener field is shared between them: the
 * first call creates and registers the listener, and onDestroy unregisters it. On destroy a report
 * event is also sent.
 */
package com.teltatra.sdk.allin.channel.google.login.usercenter;

import android.app.Activity;

import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.channel.google.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.GoogleReport;
import com.teltatra.sdk.allin.channel.google.login.AccountListenerManager;
import com.teltatra.sdk.allin.channel.google.login.OverseaUserManager;
import com.teltatra.sdk.allin.channel.google.login.usercenter.bridges.AccountDeleteBridge;
import com.teltatra.sdk.allin.channel.google.login.usercenter.bridges.AccountManagerBridge;
import com.teltatra.sdk.allin.channel.google.login.usercenter.bridges.CustomServiceBridge;
import com.teltatra.sdk.allin.channel.google.login.usercenter.bridges.CustomServiceSwitchBridge;
import com.teltatra.sdk.allin.channel.google.login.usercenter.bridges.EmailBindBridge;
import com.teltatra.sdk.allin.channel.google.login.usercenter.bridges.MultiLoginManagerBridge;
import com.teltatra.sdk.allin.channel.google.login.usercenter.bridges.MultiLoginSwitchBridge;
import com.teltatra.sdk.allin.channel.google.webview.GoogleWebViewActivity;
import com.teltatra.sdk.allin.channel.google.webview.IWebViewProxy;
import com.teltatra.sdk.allin.channel.google.webview.WebViewJsBridges;

public class UserCenterWebViewProxyImpl extends IWebViewProxy {
    /**
     * Holds the fully qualified name of this class, taken from the class itself so it stays
     * correct if the class is renamed.
     */
    public static final String CLASSPATH = UserCenterWebViewProxyImpl.class.getCanonicalName();
    private static final String TAG = "UserCenterWebViewProxyImpl";
    /**
     * Stays null until the first onInitWebView call. It is set once and then reused, so at most
     * one listener from this proxy is registered at a time.
     */
    private AccountListenerManager.AccountListenerImpl accountListener;


    @Override
    public void onInitWebView(KwaiWebView webView, Activity activity, WebViewJsBridges jsBridges) {
        webView.setOverrideUrlCallback(new KwaiWebView.OverrideUrlCallback() {
            @Override
            public boolean loadUrl(String url) {
                // Prefixes are tested in this order and the first match wins. Each matched branch
                // returns true to report the URL as handled here; any other URL gets false.
                if (url.startsWith(ConstantHOST.getH5TitleRedirectUrl())) {
                    // A title-redirect URL is consumed even when the activity cannot refresh its
                    // title.
                    refreshTitle(activity, url);
                    return true;
                } else if (url.startsWith(ConstantHOST.getAccountCancellationRedirectUrl())) {// 已注销
                    OverseaUserManager.getInstance().logoffAccount();
                    return true;
                } else if (url.startsWith(ConstantHOST.getLogoutAccountRedirectUrl())) {// 已退出
                    OverseaUserManager.getInstance().logout();
                    return true;
                }
                return false;
            }
        });
        // Each bridge is matched to page calls by the command string from its getBridgeCommand.
        jsBridges.registerJSBridge(new AccountDeleteBridge());
        jsBridges.registerJSBridge(new MultiLoginSwitchBridge());
        jsBridges.registerJSBridge(new MultiLoginManagerBridge());
        jsBridges.registerJSBridge(new AccountManagerBridge());
        jsBridges.registerJSBridge(new EmailBindBridge());
        jsBridges.registerJSBridge(new CustomServiceBridge());
        jsBridges.registerJSBridge(new CustomServiceSwitchBridge());

        // Registered last, after the bridges, so logout only has to close this activity.
        registerLogoutListener(activity);
    }

    private void registerLogoutListener(Activity activity) {
        // The null check stops a repeated onInitWebView from adding a second listener. The
        // listener keeps the activity captured on the first call.
        if (accountListener == null) {
            accountListener = new AccountListenerManager.AccountListenerImpl() {
                @Override
                public void onLogout() {
                    // Finishing the activity closes the user center once logout is reported, for
                    // example after the logout redirect above calls logout().
                    if (activity != null) {
                        activity.finish();
                    }
                }
            };
            AccountListenerManager.getInstance().registerLoginListener(accountListener);
        }
    }

    private void refreshTitle(Activity activity, String url) {
        // Any other activity type leaves the title unchanged.
        if (activity instanceof GoogleWebViewActivity) {
            ((GoogleWebViewActivity) activity).refreshTitle(url);
        }
    }

    @Override
    public void onDestroy() {
        if (accountListener != null) {
            // Unregistering here stops a finished activity from being held and finished again by
            // later logout events.
            AccountListenerManager.getInstance().unRegisterLoginListener(accountListener);
        }

        // Sent on every destroy, whether or not a listener was registered.
        GoogleReport.report("allin_sdk_user_center_back_click",null);
    }
}
