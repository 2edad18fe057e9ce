/*
 * Fans out Google account events (login, logout, logoff, bind, unbind) to each registered
 * IAccountListener. One lazily created instance holds the listener list. Register, unregister and
 * every event are wrapped in a Runnable and handed to ThreadUtil.executeUI, so changes to the list
 * and dispatch go through the same path. Because it implements IAccountListener itself, a caller
 * such as GoogleAccountManager reports a result by calling the matching method, which logs it and
 * then delivers it to the listeners.
 */
package com.teltatra.sdk.allin.channel.google;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthBindResult;
import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthLoginResult;
import com.teltatra.sdk.allin.channel.google.acccount.logoff.LogoffResult;
import com.teltatra.sdk.allin.channel.google.interfaces.IAccountListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleAccountCallbackManager implements IAccountListener {
    private static final String TAG = GoogleAccountCallbackManager.class.getSimpleName();

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener that registers or unregisters
     * during dispatch does not disturb the loop in progress and no ConcurrentModificationException
     * is thrown.
     */
    private List<IAccountListener> loginListenerList = new CopyOnWriteArrayList<>();

    public static GoogleAccountCallbackManager getInstance() {
        return LoginListenerManagerHolder.INSTANCE;
    }


    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that happen exactly once.
     */
    private static class LoginListenerManagerHolder {
        private static GoogleAccountCallbackManager INSTANCE = new GoogleAccountCallbackManager();
    }


    private GoogleAccountCallbackManager() {
    }

    /**
     * Null listeners are ignored, and contains uses equals, so registering the same listener twice
     * leaves one entry that is called once per event.
     */
    public void registerLoginListener(final IAccountListener accountListener) {
        // The checks and the add run inside the Runnable, not on the caller's stack before this
        // method returns.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (accountListener == null) {
                    return;
                }

                if (loginListenerList.contains(accountListener)) {

                    return;
                }

                loginListenerList.add(accountListener);
            }
        });
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void unRegisterLoginListener(final IAccountListener accountListener) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (accountListener == null) {
                    return;
                }

                loginListenerList.remove(accountListener);
            }
        });
    }

    @Override
    public void onLoginResult(OAuthLoginResult oAuthLoginResult) {
        Flog.d(TAG, "onLoginResult:" + oAuthLoginResult);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // Listeners are called in the order they were added; an exception from one is not
                // caught here, so it ends the loop for the rest.
                for (IAccountListener listener : loginListenerList) {
                    listener.onLoginResult(oAuthLoginResult);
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
    public void onLogoffResult(LogoffResult logoffResult) {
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
    public void onBindResult(OAuthBindResult oAuthBindResult) {
        Flog.d(TAG, "onBindResult:" + oAuthBindResult);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (IAccountListener listener : loginListenerList) {
                    listener.onBindResult(oAuthBindResult);
                }
            }
        });
    }

    @Override
    public void onUnbindResult(OAuthBindResult unOAuthBindResult) {
        Flog.d(TAG, "onUnBindResult:" + unOAuthBindResult);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (IAccountListener listener : loginListenerList) {
                    listener.onUnbindResult(unOAuthBindResult);
                }
            }
        });
    }

    /**
     * No-op implementation of every callback, so a subclass can override only the events it needs.
     */
    public static class AccountListenerImpl implements IAccountListener {

        @Override
        public void onLoginResult(OAuthLoginResult oAuthLoginResult) {

        }

        @Override
        public void onLogout() {

        }

        @Override
        public void onLogoffResult(LogoffResult logoffResult) {

        }

        @Override
        public void onBindResult(OAuthBindResult oAuthBindResult) {

        }

        @Override
        public void onUnbindResult(OAuthBindResult unOAuthBindResult) {

        }
    }

}
