/*
 * Drives a third-party login in two stages: a plugin class, created by reflection and cached per
 * class name, performs the provider authentication, and on success the returned parameters are
 * posted to the game server. executeOAuthLogin starts the flow, and the plugin callback reports
 * the auth outcome and then routes to authSuccess, authFailed or authCancel. authSuccess calls
 * loginToGameCenter, whose server response or network failure ends in callbackLoginResult, which
 * wraps code, message and response into an OAuthLoginResult for the listener. The noUiLogin flag
 * is carried through each step and decides whether a failure or cancel reaches the listener or
 * only shows a toast.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthLoginResult;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.interfaces.IPluginAuthLoginCallback;
import com.teltatra.sdk.allin.channel.google.acccount.interfaces.IPluginAuthLoginRequest;
import com.teltatra.sdk.allin.channel.google.acccount.request.LoginRequest;
import com.teltatra.sdk.allin.channel.google.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseThirdOAuthLogin extends BaseOAuthLogin {

    private static final String TAG = "BaseThirdAuthLogin";

    /**
     * Static, so it is shared by all instances: a plugin that loaded once is reused, while a
     * failed load is retried on the next call. It is a plain HashMap with no locking.
     */
    private static final HashMap<String, IPluginAuthLoginRequest> authRequestCache = new HashMap<>();

    public BaseThirdOAuthLogin(KwaiFrameView views) {
        super(views);
    }

    public void authSuccess(boolean noUiLogin, Map<String, String> loginParams) {
        loginToGameCenter(noUiLogin, loginParams);
    }

    public void authFailed(boolean noUiLogin, int errorCode, String errorMsg) {
        // In API mode the error goes to the listener with no server data; in UI mode the user only
        // sees a toast and the listener is not called.
        if (noUiLogin) {
            callbackLoginResult(errorCode, errorMsg, null, true);
            return;
        }
        ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "kwai_oversea_login_failed_tips"));
    }

    public void authCancel(boolean noUiLogin) {
        if (noUiLogin) {
            // 10001 is the code this class uses for a user cancel, matching the cancel report sent
            // in executeOAuthLogin.
            callbackLoginResult(10001, "login by user cancel", null, noUiLogin);
            return;
        }
        // Email cancels show no toast in UI mode.
        if (getLoginType() != LoginType.EMAIL) {
            ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "kwai_oversea_login_cancel_tips"));
        }
    }

    public abstract String loadPluginClassName();

    public IPluginAuthLoginRequest getAuthRequest() {
        String className = loadPluginClassName();
        if (TextUtils.isEmpty(className)) {
            // No class name means no plugin, and executeOAuthLogin then reports code 10002 as
            // unsupported.
            return null;
        }
        IPluginAuthLoginRequest request = authRequestCache.get(className);
        if (request == null) {
            try {
                // If forName, newInstance or the cast throws, request stays null and null is
                // returned; if init throws, the new instance is still returned but not cached.
                request = (IPluginAuthLoginRequest) Class.forName(className).newInstance();
                // The plugin is initialised with the proxy's last activity, not with this login's
                // frame-view activity.
                request.init(AllinApiProxy.getLastActivity());
                authRequestCache.put(className, request);
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
            }
        }
        return request;
    }

    protected void executeOAuthLogin(final boolean noUiLogin) {
        IPluginAuthLoginRequest authRequest = getAuthRequest();
        if (authRequest == null) {
            if (mAuthLoginResultListener != null) {
                // This result carries no login type or server data, and noUiLogin is not set on
                // it.
                OAuthLoginResult result = new OAuthLoginResult(10002, "loginType un support:" + getLoginType(), null, null);
                mAuthLoginResultListener.onResult(result);
            }
            return;
        }
        Bundle bundle = new Bundle();
        // Only email logins get extra options: style, whether this is an API login, and the theme
        // property (empty if unset); other types pass an empty bundle.
        if (getLoginType() == LoginType.EMAIL) {
            bundle.putInt("email_style", AllinApiProxy.getEmailLoginStyle());
            bundle.putBoolean("is_api_login", noUiLogin);
            if (AllinApiProxy.getAllinProperties() != null) {
                bundle.putString("allin_sdk_theme", AllinApiProxy.getAllinProperties().getProperty("allin_sdk_theme", ""));
            }
        }

        authRequest.executeAuth(getActivity(), bundle, new IPluginAuthLoginCallback() {
            @Override
            public void onSuccess(Map<String, String> loginParams) {
                // Each callback reports the auth outcome first (1 for success) and then routes on.
                reportLoginThirdAuthResult(1, "success", getLoginType());
                authSuccess(noUiLogin, loginParams);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                reportLoginThirdAuthResult(errCode, errMsg, getLoginType());
                authFailed(noUiLogin, errCode, errMsg);
            }

            @Override
            public void onCancel() {
                reportLoginThirdAuthResult(10001, "cancel", getLoginType());
                authCancel(noUiLogin);
            }

            @Override
            public Object invoke(String funcName, Object... args) {
                return null;
            }
        });
    }

    /**
     * 调用业务端服务端接口
     */
    public void loginToGameCenter(final boolean noUiLogin, Map<String, String> loginParams) {
        // getLoginType() must not return null here, or value() throws before any request is sent.
        Flog.d(TAG, "begin third server login:" + getLoginType().value());
        final LoginType loginType = getLoginType();
        // A null map becomes empty so the request is still sent.
        if (loginParams == null) {
            loginParams = new HashMap<>();
        }

        if (getFrameView() != null) {
            // Loading is shown only when a frame view exists, and both response paths dismiss it.
            getFrameView().showLoading(false);
        }
        KwaiHttp.ins().create(LoginRequest.class).loginGameCenter(ConstantHOST.getHostGame(), loginType.platform(), AllinApiProxy.getAppID(), loginParams)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getFrameView() != null) {
                            getFrameView().dismissLoading();
                        }
                        // A missing result field reads as 0 and a missing error_msg as empty; the
                        // code goes to the listener unchanged, so the listener decides what counts
                        // as success.
                        int serverResult = response.optInt("result");
                        Flog.d(TAG, "login game center success：result=" + serverResult);
                        String serverErrorMsg = response.optString("error_msg", "");
                        reportLoginThirdAuthServerResult(serverResult, serverErrorMsg, loginType);
                        callbackLoginResult(serverResult, serverErrorMsg, response, noUiLogin);
                    }

                    @Override
                    public void onFailure(KwaiNetException cause) {
                        if (getFrameView() != null) {
                            getFrameView().dismissLoading();
                        }
                        Flog.e(TAG, "login game center failure：" + cause.getMessage());
                        // Network failures use the exception's own code and message, and no
                        // response body is passed on.
                        reportLoginThirdAuthServerResult(cause.getErrorCode(), cause.getMessage(), loginType);
                        callbackLoginResult(cause.getErrorCode(), cause.getMessage(), null, noUiLogin);
                    }
                });
    }

    protected void callbackLoginResult(int errorCode, String errorMsg, JSONObject authResponse, boolean noUILogin) {
        Flog.d(TAG, "callbackLoginResult -> code=" + errorCode + ", msg=" + errorMsg + ", hasServerData=" + (authResponse != null));
        if (mAuthLoginResultListener != null) {
            OAuthLoginResult result = new OAuthLoginResult(errorCode, errorMsg, authResponse, getLoginType());
            result.setNoUiLogin(noUILogin);
            // The result keeps a reference to this login object as its source.
            result.setAuthLoginSource(this);
            mAuthLoginResultListener.onResult(result);
        }
    }

    /**
     * 三方托管登录验证结果上报
     */
    private void reportLoginThirdAuthResult(int result, String errorMsg, LoginType loginType) {
        // loginType must be non-null, since value() is called on it.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("result", result);
        paramsMap.put("errorMsg", errorMsg);
        paramsMap.put("loginType", loginType.value());
        GoogleReport.loginReport("allin_sdk_login_thirdauth_result", paramsMap);
    }

    /**
     * 后台服务验证result上报
     */
    private void reportLoginThirdAuthServerResult(int result, String errorMsg, LoginType loginType) {
        // Same fields as the auth report, but sent under a separate server-result event so the two
        // stages can be told apart.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("result", result);
        paramsMap.put("errorMsg", errorMsg);
        paramsMap.put("loginType", loginType.value());
        GoogleReport.loginReport("allin_sdk_login_thirdauth_server_result", paramsMap);
    }
}
