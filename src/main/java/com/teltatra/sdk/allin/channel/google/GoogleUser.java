/*
 * Public user-center facade: each action method forwards to the OverseaUserManager singleton, and
 * account events come back through one proxy listener. The constructor registers that proxy with
 * AccountListenerManager once. The proxy relays each callback to whatever listener
 * setAccountListener last stored, so the app can swap listeners without registering again. Events
 * that arrive while no listener is set are dropped.
 */
package com.teltatra.sdk.allin.channel.google;

import android.app.Activity;

import com.teltatra.sdk.allin.channel.google.login.AccountListenerManager;
import com.teltatra.sdk.allin.channel.google.login.LoginResult;
import com.teltatra.sdk.allin.channel.google.login.OverseaUserManager;
import com.teltatra.sdk.allin.channel.google.login.logoff.LogoffResult;

public class GoogleUser implements IGoogleUser {
    private static final String TAG = "GoogleUser";

    /**
     * Read by the proxy on every event; null until setAccountListener is called.
     */
    private IAccountListener iAccountListener;

    protected GoogleUser() {
        // Each callback reads the field at the moment it fires, so a listener set after
        // construction still receives all later events.
        IAccountListener iAccountListenerMy = new IAccountListener() {
            @Override
            public void onLoginResult(LoginResult loginResponse) {
                if (iAccountListener != null)
                    iAccountListener.onLoginResult(loginResponse);
            }

            @Override
            public void onLogout() {
                if (iAccountListener != null)
                    iAccountListener.onLogout();
            }

            @Override
            public void onLogoffResult(LogoffResult logoffResult) {
                if (iAccountListener != null)
                    iAccountListener.onLogoffResult(logoffResult);
            }

            @Override
            public void onBindResult(BindResult bindResult) {
                if (iAccountListener != null) {
                    iAccountListener.onBindResult(bindResult);
                }

            }

            @Override
            public void onUnBindResult(BindResult unBindResult) {
                if (iAccountListener != null) {
                    iAccountListener.onUnBindResult(unBindResult);
                }

            }
        };


        // 统一加个代理,转发给外部设置的监听
        AccountListenerManager.getInstance().registerLoginListener(iAccountListenerMy);

    }

    @Override
    public void setAccountListener(IAccountListener iAccountListener) {
        this.iAccountListener = iAccountListener;
    }

    @Override
    public void login(Activity activity) {
        // Same as login(activity, null).
        OverseaUserManager.getInstance().login(activity, null);
    }

    @Override
    public void login(Activity activity, String loginType) {
        OverseaUserManager.getInstance().login(activity, loginType);
    }

    @Override
    public void logout() {
        OverseaUserManager.getInstance().logout();
    }

    @Override
    public void logoffAccount() {
        OverseaUserManager.getInstance().logoffAccount();
    }

    @Override
    public void showAccountCenter(Activity activity) {
        OverseaUserManager.getInstance().showUserCenter(activity);
    }

    @Override
    public void showAccountManager() {
        // Always passes false; callers cannot change that flag through this interface.
        OverseaUserManager.getInstance().showAccountManager(false);
    }

    @Override
    public void bindAccount(String loginType) {
        OverseaUserManager.getInstance().bindAccount(loginType);
    }

    @Override
    public void unBindAccount(String loginType) {
        OverseaUserManager.getInstance().unBindAccount(loginType);
    }
}
