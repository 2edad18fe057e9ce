/*
 * Process-wide singleton that relays account events (login, logout, logoff, bind and unbind) to
 * every registered IAccountListener. Registering, unregistering and each relay are all handed to
 * ThreadUtil.executeUI. Bind and unbind results also show a success toast when the code is 1 and
 * are always reported to OverseaAccountBindManager. They reach listeners only when the account
 * manager was not opened from the user center. AccountListenerImpl is an empty IAccountListener
 * that subclasses can extend, overriding only the callbacks they need.
 */
package com.teltatra.sdk.allin.channel.google.login;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.channel.google.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.BindResult;
import com.teltatra.sdk.allin.channel.google.IAccountListener;
import com.teltatra.sdk.allin.channel.google.login.accountmanager.OverseaAccountBindManager;
import com.teltatra.sdk.allin.channel.google.login.logoff.LogoffResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountListenerManager implements IAccountListener {

    private static final String TAG = AccountListenerManager.class.getSimpleName();

    /**
     * A CopyOnWriteArrayList: each for-each loop below walks a snapshot, so a listener that
     * registers or unregisters during a callback does not disturb the loop in progress.
     */
    private List<IAccountListener> loginListenerList = new CopyOnWriteArrayList<>();

    public static AccountListenerManager getInstance() {
        return AccountListenerManager.LoginListenerManagerHolder.INSTANCE;
    }

    private AccountListenerManager() {
    }

    public void registerLoginListener(final IAccountListener accountListener) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // A null listener is ignored.
                if (accountListener == null) {
                    return;
                }
                // Duplicates are ignored, so each listener gets each event once.
                if (loginListenerList.contains(accountListener)) {
                    return;
                }
                loginListenerList.add(accountListener);
            }
        });
    }

    public void unRegisterLoginListener(final IAccountListener accountListener) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (accountListener == null) {
                    return;
                }
                // Removing a listener that was never registered does nothing.
                loginListenerList.remove(accountListener);
            }
        });
    }

    @Override
    public void onLoginResult(final LoginResult loginResponse) {
        Flog.d(TAG, "onLoginResult:" + loginResponse);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (IAccountListener listener : loginListenerList) {
                    listener.onLoginResult(loginResponse);
                }
            }
        });
    }

    @Override
    public void onLogout() {
        Flog.d(TAG, "onLogout");
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (IAccountListener listener : loginListenerList) {
                    listener.onLogout();
                }
            }
        });
    }

    @Override
    public void onLogoffResult(final LogoffResult logoffResult) {
        Flog.d(TAG, "onLogoffResult:" + logoffResult);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (IAccountListener listener : loginListenerList) {
                    listener.onLogoffResult(logoffResult);
                }
            }
        });
    }

    @Override
    public void onBindResult(final BindResult bindResult) {
        Flog.d(TAG, "onBindResult:" + bindResult);
        // Only code 1 shows the bind-success toast. All other codes skip the toast but still go to
        // the report below.
        if (bindResult.getCode() == 1) {
            ToastManager.showToast(AllinApiProxy.getContext(),
                    LanguageUtil.getString(AllinApiProxy.getContext(), "kwai_oversea_bind_success"));
        }
        // This report runs before the user-center check, so it happens even when listeners are not
        // notified. true marks a bind; onUnBindResult passes false.
        OverseaAccountBindManager.getInstance().reportBindOrUnbindResult(true, bindResult.getCode(), bindResult.getLoginType());
        //在用户中心进入账户管理时，不需要通过此回调来通知用户绑定结果
        if(OverseaUserManager.getInstance().isShowAccountManagerFromUserCenter()){
            Flog.d(TAG, "open account management from the user center; no callback is required for binding.");
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (IAccountListener listener : loginListenerList) {
                    listener.onBindResult(bindResult);
                }
            }
        });
    }

    @Override
    public void onUnBindResult(final BindResult unBindResult) {
        Flog.d(TAG, "onUnBindResult:" + unBindResult);
        if (unBindResult.getCode() == 1) {
            ToastManager.showToast(AllinApiProxy.getContext(),
                    LanguageUtil.getString(AllinApiProxy.getContext(), "kwai_oversea_unbind_success"));
        }
        // Same order as onBindResult: toast on code 1, always report (false marks an unbind), then
        // skip listeners if opened from the user center.
        OverseaAccountBindManager.getInstance().reportBindOrUnbindResult(false, unBindResult.getCode(), unBindResult.getLoginType());
        //在用户中心进入账户管理时，不需要通过此回调来通知用户解绑结果
        if(OverseaUserManager.getInstance().isShowAccountManagerFromUserCenter()){
            Flog.d(TAG, "open account management from user center, and no callback is required for unbinding.");
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (IAccountListener listener : loginListenerList) {
                    listener.onUnBindResult(unBindResult);
                }
            }
        });
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * lazily.
     */
    private static class LoginListenerManagerHolder {
        private static AccountListenerManager INSTANCE = new AccountListenerManager();
    }

    /**
     * Every method is empty, so a subclass overrides only the events it needs.
     */
    public static class AccountListenerImpl implements IAccountListener {

        @Override
        public void onLoginResult(LoginResult loginResponse) {
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onLogoffResult(final LogoffResult logoffResult) {

        }

        @Override
        public void onBindResult(BindResult bindResult) {

        }

        @Override
        public void onUnBindResult(BindResult unBindResult) {

        }
    }
}
