/*
 * Runs a third-party login in two stages. First, executeThirdLogin asks the plugin registered for
 * the type to authenticate in the current activity. On success, thirdLogin turns the plugin's
 * result into type-specific request fields, and thirdLoginRequest sends them to the game server.
 * The server answer, or a network failure, goes to OverseaUserManager as a LoginResult, and the
 * login window is closed. Each stage reports its outcome through GoogleReport under its own event
 * name, and failures before the server call reach AccountListenerManager only when the caller
 * asked for a callback.
 */
package com.teltatra.sdk.allin.channel.google.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.GoogleReport;
import com.teltatra.sdk.allin.channel.google.login.beans.ThreePartyLoginResultBean;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;
import com.teltatra.sdk.allin.channel.google.login.request.OverseaThirdLoginRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OverseaThirdLoginPresenter {
    private static final String TAG = OverseaThirdLoginPresenter.class.getSimpleName();

    private OverseaThirdLoginPresenter() {
    }

    public static OverseaThirdLoginPresenter getIns() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static OverseaThirdLoginPresenter INSTANCE = new OverseaThirdLoginPresenter();
    }

    public void executeThirdLogin(final KwaiFrameView frameView, final LoginType loginType, Map<String, String> specifyParams) {
        Flog.d(TAG, "executeThirdLogin LoginType:" + loginType);
        final Activity activity = AllinApiProxy.getLastActivity();
        // Without a usable activity the plugin cannot run. The 10003 result is delivered
        // unconditionally, unlike the plugin failures below, which need needCallback.
        if (!NoneUtil.isValidActivity(activity)) {
            LoginResult loginResult = new LoginResult(loginType, 10003, "activity is invalid:invoke function executeThirdLogin");
            AccountListenerManager.getInstance().onLoginResult(loginResult);
            return;
        }
        boolean needCallback = false;
        // Only the presence of the key matters; its value is ignored, and a null map means no
        // callback.
        if (specifyParams != null) {
            needCallback = specifyParams.containsKey("needCallback");
        }
        ILoginRequest request = OverseaPlatformManager.getInstance().getLoginRequest(loginType);
        // When no plugin is registered for the type, nothing is reported and no listener is
        // called; only a debug log is written.
        if (request != null) {
            Bundle bundle = new Bundle();
            // Only EMAIL gets a style value in the bundle; other plugins receive an empty bundle.
            if (loginType == LoginType.EMAIL) {
                bundle.putInt("email_style", AllinApiProxy.getEmailLoginStyle());
            }
            // Copied into a final local so the anonymous callback can read it.
            final boolean finalNeedCallback = needCallback;
            request.execute(activity, bundle, new ILoginResponse() {
                @Override
                public void onSuccess(ThreePartyLoginResultBean params) {
                    Flog.d(TAG, "executeThirdLogin login success channel:" + loginType);
                    // The auth report uses 1 for success, the plugin's own code for failure, and
                    // 10001 for cancel.
                    reportLoginThirdAuthResult(1, "success", loginType);
                    thirdLogin(frameView, loginType, params);
                }

                @Override
                public void onFailed(int errorCode, String info) {
                    Flog.e(TAG, "executeThirdLogin login fail errCode:" + errorCode + " errMsg:" + info + loginType);
                    reportLoginThirdAuthResult(errorCode, info, loginType);
                    // The toast appends the error code in brackets, so code 7 gives the localized
                    // text followed by " [7]".
                    ToastManager.showToast(activity, LanguageUtil.getString(activity, "kwai_oversea_login_failed_tips") + " [" + errorCode + "]");
                    if (finalNeedCallback) {
                        LoginResult loginResult = new LoginResult(loginType, errorCode, info);
                        AccountListenerManager.getInstance().onLoginResult(loginResult);
                    }
                }

                @Override
                public void onCancel() {
                    Flog.e(TAG, "executeThirdLogin onCancel" + loginType);
                    reportLoginThirdAuthResult(10001, "cancel", loginType);
                    // A cancel shows a toast for every type except EMAIL.
                    if (loginType != LoginType.EMAIL) {
                        ToastManager.showToast(activity, LanguageUtil.getString(activity, "kwai_oversea_login_cancel_tips"));
                    }
                    if (finalNeedCallback) {
                        LoginResult loginResult = new LoginResult(loginType, 10001, "login cancel by user");
                        AccountListenerManager.getInstance().onLoginResult(loginResult);
                    }
                }

                @Override
                public Object invoke(String method, Object... params) {
                    return null;
                }
            });
        } else {
            Flog.d(TAG, loginType + "plugin not integrated!!!");
        }

    }

    /**
     * 发起第三方登录服务器校验请求
     */
    private void thirdLogin(final KwaiFrameView frameView, final LoginType loginType, ThreePartyLoginResultBean threePartyLoginResultBean) {
        Flog.d(TAG, "begin third server login:" + loginType);
        // A null result is replaced by an empty bean so the getters below can be called; the
        // request is still sent with whatever values they return.
        if (threePartyLoginResultBean == null) {
            threePartyLoginResultBean = new ThreePartyLoginResultBean();
        }
        String uid = threePartyLoginResultBean.getUserId();
        String accessToken = threePartyLoginResultBean.getToken();
        String userName = threePartyLoginResultBean.getUserName();

        Flog.d(TAG, "userId:" + uid);
        // The token itself is never logged, only whether it is empty.
        Flog.d(TAG, "accessToken:" + (TextUtils.isEmpty(accessToken) ? "empty" : "***"));
        // A null or empty user name is sent as "" instead of null.
        if (TextUtils.isEmpty(userName)) {
            userName = "";
        }
        Flog.d(TAG, "userName:" + userName);


        HashMap<String, String> paramMap = new HashMap<>();
        // Each type uses its own field names. Google sends the token as id_token, Facebook and
        // Line send it as access_token, and EMAIL sends only passportToken. Any other type, such
        // as VISITOR, sends an empty map.
        if (loginType == LoginType.GOOGLE) {
            paramMap.put("user_id", uid);
            paramMap.put("id_token", accessToken);
            paramMap.put("userName", userName);
        } else if ((loginType == LoginType.FACEBOOK || loginType == LoginType.LINE)) {
            paramMap.put("user_id", uid);
            paramMap.put("access_token", accessToken);
            paramMap.put("userName", userName);
        } else if (loginType == LoginType.EMAIL) {
            paramMap.put("passportToken", accessToken);
        }
        thirdLoginRequest(paramMap, frameView, loginType);
    }

    private void thirdLoginRequest(HashMap<String, String> paramMap, final KwaiFrameView frameView, final LoginType loginType) {
        // The server-login report is sent before the request. The platform name comes from
        // OverseaPlatformManager, so EMAIL is sent under its own platform value.
        GoogleReport.overseaServerLogin(loginType);
        String platform = OverseaPlatformManager.getInstance().getPlatformByLoginType(loginType);
        KwaiHttp.ins().create(OverseaThirdLoginRequest.class).login(ConstantHOST.getHostGame(), platform, AllinApiProxy.getAppID(), paramMap)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        // optInt yields 0 when "result" is absent, and error_msg defaults to an
                        // empty string, so a body missing these fields is still reported and
                        // parsed.
                        int errorCode = json.optInt("result");
                        String errorMsg = json.optString("error_msg", "");
                        reportLoginThirdAuthServerResult(errorCode, errorMsg, loginType);

                        boolean isValid = true;
                        // A null frameView counts as valid. Only a window that has lost its
                        // activity skips parsing, so a late response is still reported but is not
                        // handed to OverseaUserManager.
                        if (frameView != null && !frameView.isAttachActivity()) {
                            isValid = false;
                        }
                        if (isValid) {
                            // This path uses the constructor that takes the JSON response, while
                            // the failure path below builds its LoginResult from the exception's
                            // code and message.
                            LoginResult loginResult = new LoginResult(loginType, errorCode, json, true);
                            OverseaUserManager.getInstance().parseLoginResponse(loginResult, false);
                        }

                        //销毁登录弹窗界面
                        if (frameView != null) {
                            // The window is finished after the parsing step, whether or not
                            // parsing ran.
                            frameView.finish();
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        Flog.e(TAG, "third server login fail:" + exception.getMessage());
                        // Network failures are reported under the same server-result event as
                        // server errors, using the exception's code and message.
                        reportLoginThirdAuthServerResult(exception.getErrorCode(), exception.getMessage(), loginType);

                        boolean isValid = true;
                        if (frameView != null && !frameView.isAttachActivity()) {
                            isValid = false;
                        }

                        if (isValid) {
                            LoginResult loginResult = new LoginResult(loginType, exception.getErrorCode(), exception.getMessage());
                            OverseaUserManager.getInstance().parseLoginResponse(loginResult, false);
                        }

                        //销毁登录弹窗界面
                        if (frameView != null) {
                            frameView.finish();
                        }
                    }
                });
    }

    /**
     * Uses the same fields as reportLoginThirdAuthServerResult; only the event name differs, which
     * separates the plugin auth stage from the server stage.
     */
    private void reportLoginThirdAuthResult(int errorCode, String errMsg, LoginType loginType) {
        Map<String, Object> params = new HashMap<>();
        params.put("result", errorCode);
        params.put("errorMsg", errMsg);
        params.put("loginType", loginType.value());
        GoogleReport.loginReport("allin_sdk_login_thirdauth_result", params);
    }

    private void reportLoginThirdAuthServerResult(int errorCode, String errMsg, LoginType loginType) {
        Map<String, Object> params = new HashMap<>();
        params.put("result", errorCode);
        params.put("errorMsg", errMsg);
        params.put("loginType", loginType.value());
        GoogleReport.loginReport("allin_sdk_login_thirdauth_server_result", params);
    }
}
