/*
 * Implements IGoogleAccountManager by delegating account actions to OverseaOAuthManager and
 * OverseaAccountBindManager and routing results back through GoogleAccountCallbackManager. The
 * constructor registers a forwarding listener with that broadcaster, so login, bind and unbind
 * results reach every registered listener, including the one set through setAccountListener.
 * Logout, logoff and the two account screens only start the delegated action; none of them
 * broadcasts anything in this class.
 */
package com.teltatra.sdk.allin.channel.google;

import android.app.Activity;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.channel.google.acccount.OverseaOAuthManager;
import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthBindResult;
import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthLoginResult;
import com.teltatra.sdk.allin.channel.google.acccount.bind.OverseaAccountBindManager;
import com.teltatra.sdk.allin.channel.google.acccount.logoff.LogoffResult;
import com.teltatra.sdk.allin.channel.google.interfaces.IAccountListener;
import com.teltatra.sdk.allin.channel.google.interfaces.IGoogleAccountManager;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

public class GoogleAccountManager implements IGoogleAccountManager {
    
    private static final String TAG = GoogleAccountManager.class.getSimpleName();


    /**
     * Single app-facing listener; read on each event, so it can be set or replaced at any time,
     * and events are dropped while it is null.
     */
    private IAccountListener iAccountListener;

    /**
     * Protected, so instances come only from this class, its subclasses or its package.
     */
    protected GoogleAccountManager() {
        // Each callback reads iAccountListener when the event fires, not a listener captured at
        // construction.
        IAccountListener listener = new IAccountListener() {
            @Override
            public void onLoginResult(OAuthLoginResult oAuthLoginResult) {
                if(iAccountListener != null) {
                    iAccountListener.onLoginResult(oAuthLoginResult);
                }
            }

            @Override
            public void onLogout() {
                if(iAccountListener != null) {
                    iAccountListener.onLogout();
                }
            }

            @Override
            public void onLogoffResult(LogoffResult logoffResult) {
                if(iAccountListener != null) {
                    iAccountListener.onLogoffResult(logoffResult);
                }
            }

            @Override
            public void onBindResult(OAuthBindResult bindResult) {
                if(iAccountListener != null) {
                    iAccountListener.onBindResult(bindResult);
                }
            }

            @Override
            public void onUnbindResult(OAuthBindResult unBindResult) {
                if(iAccountListener != null) {
                    iAccountListener.onUnbindResult(unBindResult);
                }
            }
        };
        // Added when the executeUI Runnable runs; each instance registers its own forwarder.
        GoogleAccountCallbackManager.getInstance().registerLoginListener(listener);
    }

    @Override
    public void setAccountListener(IAccountListener listener) {
        this.iAccountListener = listener;
    }

    @Override
    public void login(Activity activity, Object data) {
        // The result goes to the broadcaster rather than straight to iAccountListener, so other
        // registered listeners see it too.
        OverseaOAuthManager.getInstance().login(activity, data, result -> GoogleAccountCallbackManager.getInstance().onLoginResult(result));
    }

    @Override
    public void logout() {
        OverseaOAuthManager.getInstance().logout(true);
    }

    @Override
    public void logoff() {
        OverseaOAuthManager.getInstance().logoffAccount();
    }

    @Override
    public void showAccountCenter(Activity activity) {
        OverseaOAuthManager.getInstance().showUserCenter(activity);
    }

    @Override
    public void showAccountManager() {
        OverseaOAuthManager.getInstance().showAccountManager();
    }

    @Override
    public void bindAccount(String type) {
        OverseaAccountBindManager.getInstance().bindAccount(type, result -> {
            Flog.d(TAG, "bindAccount callback result=" + result.toString());

            // true marks a bind; unbindAccount passes false for the same report, which is sent
            // before the result is broadcast.
            GoogleReport.reportBindOrUnbindResult(true, result.getCode(), result.getBindTypeEnum());

            GoogleAccountCallbackManager.getInstance().onBindResult(result);
        });
    }

    @Override
    public void unbindAccount(String type) {
        OverseaAccountBindManager.getInstance().unbindAccount(type, result -> {
            Flog.d(TAG, "unbindAccount callback result=" + result.toString());

            GoogleReport.reportBindOrUnbindResult(false, result.getCode(), result.getBindTypeEnum());

            GoogleAccountCallbackManager.getInstance().onUnbindResult(result);
        });
    }
}
