/*
 * Singleton that binds or unbinds a third-party account for the current game account. Each public
 * entry point moves to the UI thread, resolves the type string through LoginTypeUtil, then looks
 * up the user's profile behind a loading view to see whether that platform is already linked.
 * Binding runs the platform's own auth flow from the factory and sends the returned parameters to
 * the bind endpoint. Unbinding sends only the platform and app ID to the unbind endpoint.
 * Outcomes, validation failures included, reach the caller as OAuthBindResult, and both paths send
 * a click report before their request.
 */
package com.teltatra.sdk.allin.channel.google.acccount.bind;

import android.app.Activity;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.LoadingView;
import com.teltatra.sdk.allin.channel.google.acccount.OverseaCreateOAuthLoginFactory;
import com.teltatra.sdk.allin.channel.google.acccount.OverseaOAuthManager;
import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthBindResult;
import com.teltatra.sdk.allin.channel.google.acccount.bind.request.OverseaBindRequest;
import com.teltatra.sdk.allin.channel.google.acccount.bind.request.OverseaUnBindRequest;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.interfaces.IPluginAuthLoginCallback;
import com.teltatra.sdk.allin.channel.google.acccount.interfaces.IPluginAuthLoginRequest;
import com.teltatra.sdk.allin.channel.google.acccount.utils.LoginTypeUtil;
import com.teltatra.sdk.allin.channel.google.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.interfaces.BindAccountCallback;
import com.teltatra.sdk.allin.channel.google.interfaces.UnbindAccountCallback;
import com.teltatra.sdk.allin.channel.google.user.OverseaUserInfoManager;
import com.teltatra.sdk.allin.channel.google.user.infos.AllinUserInfo;
import com.teltatra.sdk.allin.channel.google.user.interfaces.QueryUserInfoListener;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OverseaAccountBindManager {
    private static final String TAG = "OverseaAccountBindManager";

    /**
     * Created lazily by getInstance.
     */
    private static OverseaAccountBindManager instance;

    private OverseaAccountBindManager() {
    }

    /**
     * The lock is taken only while instance is still null, so calls after the first skip
     * synchronization.
     */
    public static OverseaAccountBindManager getInstance() {
        if (instance == null) {
            synchronized (OverseaAccountBindManager.class) {
                if (instance == null) {
                    instance = new OverseaAccountBindManager();
                }
            }
        }
        return instance;
    }

    /**
     * Ends with 10002 when the string maps to no supported type, or 10005 when the profile already
     * lists the platform. Otherwise it hands off to bindAccountByType.
     */
    public void bindAccount(String bindTypeStr, BindAccountCallback bindAccountCallback) {
        // The whole check runs on the UI thread, where the loading view is shown and the auth flow
        // later starts.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Flog.d(TAG, "bindAccount:" + bindTypeStr);
                LoginType loginType = LoginTypeUtil.supportBindType(bindTypeStr);
                // Both null and UNKNOWN are rejected. The result carries a null type, so its
                // getBindType() reports UNKNOWN.
                if (loginType == null || loginType == LoginType.UNKNOWN) {
                    OAuthBindResult result = new OAuthBindResult(10002,
                            "loginType un support:" + bindTypeStr, null);
                    bindAccountCallback.onBind(result);
                    return;
                }

                // The profile lookup uses the current session's game ID and token held by
                // OverseaOAuthManager.
                String appID = AllinApiProxy.getAppID();
                String gameId = OverseaOAuthManager.getInstance().getGameId();
                String gameToken = OverseaOAuthManager.getInstance().getGameToken();

                // Shown before the lookup and removed first in both listener branches, so it never
                // stays up over the auth UI or the result callback.
                final LoadingView loadingView =
                        LoadingView.show(ActivityLifeCycleManager.ins().getLastActivity(),false);
                OverseaUserInfoManager.getInstance().requestUserInfo(appID, gameId, gameToken, new QueryUserInfoListener() {
                    @Override
                    public void onSuccess(AllinUserInfo allinUserInfo) {
                        loadingView.removeSelf();

                        // The profile's platform-account map is keyed by platform(). If it already
                        // holds this key, the bind stops with 10005 and no auth UI appears.
                        if (allinUserInfo.getPlatformAccount().containsKey(loginType.platform())) {
                            OAuthBindResult bindResult = new OAuthBindResult(10005,
                                    "loginType already bind " + bindTypeStr, loginType);
                            bindAccountCallback.onBind(bindResult);
                        } else {
                            bindAccountByType(loginType, bindAccountCallback);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        loadingView.removeSelf();
                        // A failed lookup is not reported as an error; binding goes ahead without
                        // the already-bound check.
                        bindAccountByType(loginType, bindAccountCallback);
                    }
                });
            }
        });
    }

    /**
     * Mirrors bindAccount with the check inverted: 10002 for an unsupported type, 10006 when the
     * profile lacks the platform, and unbindAccountByType when the platform is present.
     */
    public void unbindAccount(String unbindTypeStr, UnbindAccountCallback unbindAccountCallback) {
        ThreadUtil.executeUI(()-> {
            Flog.d(TAG, "unBindAccount:" + unbindTypeStr);
            LoginType finalLoginType = LoginTypeUtil.supportBindType(unbindTypeStr);
            if (finalLoginType == null || finalLoginType == LoginType.UNKNOWN) {
                unbindAccountCallback.onUnbind(new OAuthBindResult(10002,
                        "loginType un support: " + unbindTypeStr, null));
                return;
            }

            String appID = AllinApiProxy.getAppID();
            String gameId = OverseaOAuthManager.getInstance().getGameId();
            String gameToken = OverseaOAuthManager.getInstance().getGameToken();
            final LoadingView loadingView =
                    LoadingView.show(ActivityLifeCycleManager.ins().getLastActivity(),false);
            OverseaUserInfoManager.getInstance().requestUserInfo(appID, gameId, gameToken, new QueryUserInfoListener() {
                @Override
                public void onSuccess(AllinUserInfo allinUserInfo) {
                    loadingView.removeSelf();
                    if (allinUserInfo.getPlatformAccount().containsKey(finalLoginType.platform())) {
                        unbindAccountByType(finalLoginType, unbindAccountCallback);
                    } else {
                        OAuthBindResult result = new OAuthBindResult(10006,
                                "loginType un bind:" + unbindTypeStr, finalLoginType);
                        unbindAccountCallback.onUnbind(result);
                    }
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    loadingView.removeSelf();
                    // As with binding, a failed lookup skips the check and the unbind request is
                    // still sent.
                    unbindAccountByType(finalLoginType, unbindAccountCallback);
                }
            });
        });
    }

    /**
     * Sends the click report with clickType 0 before any validation, so it is reported even when
     * the activity check or the auth lookup then fails. Every later exit null-checks the callback.
     */
    private void bindAccountByType(LoginType bindType, BindAccountCallback bindAccountCallback) {
        Flog.d(TAG, "bindAccount:" + bindType);
        getInstance().reportBindClick(bindType,0);
        Activity lastActivity = AllinApiProxy.getLastActivity();
        // An unusable activity always ends here; 10003 is reported when a callback was supplied.
        if (!NoneUtil.isValidActivity(lastActivity)) {
            if (bindAccountCallback != null)
                bindAccountCallback.onBind(new OAuthBindResult(10003,
                        "activity is invalid invoke function bindAccount",bindType));
            return;
        }

        // A null auth request means the factory has no auth flow for this type, and the caller
        // gets 10002.
        IPluginAuthLoginRequest authRequest =
                OverseaCreateOAuthLoginFactory.createThirdAuthBindType(null,bindType).getAuthRequest();
        if (authRequest == null) {
            if (bindAccountCallback != null)
                bindAccountCallback.onBind(new OAuthBindResult(10002,
                        "bindType un support:" + bindType,bindType));
            return;
        }

        Bundle bundle = new Bundle();
        // Only EMAIL gets the isBindEmail flag in the bundle passed to executeAuth; other types
        // get an empty bundle.
        if (bindType == LoginType.EMAIL) {
            bundle.putBoolean("isBindEmail",true);
        }

        authRequest.executeAuth(lastActivity,bundle, new IPluginAuthLoginCallback() {
            @Override
            public void onSuccess(Map<String,String> resultBean) {
                // The auth flow's result map becomes the bind request's parameters as is.
                bindRequest(bindType, resultBean, bindAccountCallback);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                if (bindAccountCallback != null) {
                    // The auth error code and message are passed through unchanged, not mapped to
                    // this class's codes.
                    OAuthBindResult result = new OAuthBindResult(errCode, errMsg, bindType);
                    bindAccountCallback.onBind(result);
                }
            }

            @Override
            public void onCancel() {
                if (bindAccountCallback != null) {
                    // User cancellation is reported as 10001.
                    OAuthBindResult result = new OAuthBindResult(10001,
                            "user cancel",bindType);
                    bindAccountCallback.onBind(result);
                }
            }

            @Override
            public Object invoke(String method, Object... args) {
                return null;
            }
        });

    }

    /**
     * A loading view is shown only when the last activity is valid. finalLoadingView may therefore
     * be null, which is why both branches check it before removing it.
     */
    private void bindRequest(LoginType bindType, Map<String, String> bindParams,
                             BindAccountCallback bindAccountCallback) {
        Activity lastActivity = AllinApiProxy.getLastActivity();
        LoadingView finalLoadingView = NoneUtil.isValidActivity(lastActivity) ?
                LoadingView.show(lastActivity,true) : null;
        KwaiHttp.ins().create(OverseaBindRequest.class)
                .bindAccount(ConstantHOST.getHostGame(), bindType.platform(),AllinApiProxy.getAppID(), bindParams)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseJSON) {
                        if (finalLoadingView != null) {
                            finalLoadingView.removeSelf();
                        }
                        // optInt returns 0 when "result" is missing, so a response without it
                        // yields code 0. The server's result becomes the bind code directly,
                        // whatever its value.
                        int result = responseJSON.optInt("result");
                        String errorMsg = responseJSON.optString("error_msg", "");
                        if (bindAccountCallback != null) {
                            OAuthBindResult authLoginResult = new OAuthBindResult(result, errorMsg, bindType);
                            bindAccountCallback.onBind(authLoginResult);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        if (finalLoadingView != null) {
                            finalLoadingView.removeSelf();
                        }
                        if (bindAccountCallback != null) {
                            // Network failures surface the exception's own error code and message.
                            OAuthBindResult result = new OAuthBindResult(exception.getErrorCode(),
                                    exception.getMessage(),bindType);
                            bindAccountCallback.onBind(result);
                        }
                    }
                });
    }

    /**
     * No auth flow is needed to unbind. It reports clickType 1 after showing the loading view,
     * then sends only the platform and app ID.
     */
    private void unbindAccountByType(final LoginType bindType, final UnbindAccountCallback unbindAccountCallback) {
        Activity lastActivity = AllinApiProxy.getLastActivity();
        LoadingView finalLoadingView = NoneUtil.isValidActivity(lastActivity) ?
                LoadingView.show(lastActivity,true) : null;
        getInstance().reportBindClick(bindType,1);
        KwaiHttp.ins().create(OverseaUnBindRequest.class)
                .unBindAccount(ConstantHOST.getHostGame(), bindType.platform(),AllinApiProxy.getAppID())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseJSON) {
                        if (finalLoadingView != null) {
                            finalLoadingView.removeSelf();
                        }
                        // Parsed the same way as the bind response: a missing "result" gives 0 and
                        // a missing "error_msg" gives "".
                        int result = responseJSON.optInt("result");
                        String errorMsg = responseJSON.optString("error_msg", "");
                        if (unbindAccountCallback != null) {
                            OAuthBindResult authLoginResult = new OAuthBindResult(result, errorMsg, bindType);
                            unbindAccountCallback.onUnbind(authLoginResult);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        if (finalLoadingView != null) {
                            finalLoadingView.removeSelf();
                        }
                        if (unbindAccountCallback != null) {
                            OAuthBindResult result = new OAuthBindResult(exception.getErrorCode(),
                                    exception.getMessage(),bindType);
                            unbindAccountCallback.onUnbind(result);
                        }
                    }
                });
    }

    /**
     * In this class, clickType is 0 from the bind path and 1 from the unbind path.
     */
    public void reportBindClick(LoginType loginType,int clickType) {
        Map hashMap = new HashMap();
        if (loginType == null) {
            loginType = LoginType.UNKNOWN;
        }
        String type = loginType.type();
        // Compares type strings in order. For example, a GOOGLE type yields "7" and EMAIL yields
        // "10", while UNKNOWN or any type not listed yields "".
        String bindType = type.equals(LoginType.GOOGLE.type()) ? "7" : type.equals(LoginType.FACEBOOK.type()) ? "8" : type.equals(LoginType.EMAIL.type()) ? "10" : type.equals(LoginType.LINE.type()) ? "12" : type.equals(LoginType.TWITTER.type()) ? "13" : "";
        hashMap.put("channel", type);
        hashMap.put("bingType", bindType);
        hashMap.put("clickType", clickType + "");
        // Adds the current session's login type when present, so the report shows both the account
        // being managed and the one logged in.
        LoginType currentLoginType = OverseaOAuthManager.getInstance().getLoginSuccessResult().getLoginType();
        if (currentLoginType != null) {
            hashMap.put("loginType", currentLoginType.type());
        }
        GoogleReport.report("allin_sdk_account_mannagement_click", hashMap);
    }
}
