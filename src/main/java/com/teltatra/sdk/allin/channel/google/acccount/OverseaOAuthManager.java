/*
 * Coordinates the overseas login lifecycle as a singleton. It chooses between auto login from a
 * cached token, a direct login with one type, and the login panel, and routes every result through
 * parseLoginResponse. On success it caches auto-login and history data and checks for a pending
 * account logoff before it reports to the game's LoginCallback. On failure it either reopens the
 * login entry with the game's original argument or, for no-UI logins, calls back directly. logout
 * clears the stored result and caches, and the account entry points all require isLoginSuccess
 * first.
 */
package com.teltatra.sdk.allin.channel.google.acccount;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinCommonDialog;
import com.teltatra.sdk.allin.channel.google.GoogleAccountCallbackManager;
import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthLoginResult;
import com.teltatra.sdk.allin.channel.google.acccount.bind.interfaces.OnAccountManagerListener;
import com.teltatra.sdk.allin.channel.google.acccount.bind.view.OverseaAccountManagerView;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.logoff.LoginLogoffAccountCallback;
import com.teltatra.sdk.allin.channel.google.acccount.logoff.LogoffAccountManager;
import com.teltatra.sdk.allin.channel.google.acccount.logoff.LogoffResult;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.auto.AutoLoginHelper;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.auto.AutoLoginImpl;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.BaseOAuthLogin;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.history.HistoryLoginPresenter;
import com.teltatra.sdk.allin.channel.google.acccount.request.LogoutRequest;
import com.teltatra.sdk.allin.channel.google.acccount.utils.LoginTypeUtil;
import com.teltatra.sdk.allin.channel.google.acccount.view.OverseaLoginViewDisplay;
import com.teltatra.sdk.allin.channel.google.constants.Constant;
import com.teltatra.sdk.allin.channel.google.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.interfaces.LoginCallback;
import com.teltatra.sdk.allin.channel.google.user.OverseaUserInfoManager;
import com.teltatra.sdk.allin.channel.google.user.infos.AllinUserInfo;
import com.teltatra.sdk.allin.channel.google.user.interfaces.QueryUserInfoListener;
import com.teltatra.sdk.allin.channel.google.user.usercenter.OverseaUserCenterManager;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

import java.util.List;

import org.json.JSONObject;

/**
 * 海外项目 账号授权管理者/游戏环境
 */
public class OverseaOAuthManager {
    private static final String TAG = "OverseaOAuthManager";
    /**
     * Reused between openings while it is still attached to an activity; parseLoginResponse
     * finishes it on success, on cancel and on several failures.
     */
    private OverseaLoginViewDisplay mLoginView;
    /**
     * Set only by doLoginSuccess and cleared by logout; null means not logged in, and the game id,
     * token and uid getters then return their defaults.
     */
    private OAuthLoginResult mLoginSuccessResult = null;
    /**
     * The argument the game passed to login, kept so that failures can replay loginDistribute with
     * it.
     */
    private Object mGameSpecifiedLoginType;
    /**
     * Every outcome reported to the game goes through this callback, and each call to login
     * replaces it.
     */
    private LoginCallback mLoginCallback;

    private OverseaOAuthManager() {
    }

    public static OverseaOAuthManager getInstance() {
        return UserManagerHolder.INSTANCE;
    }

    private static class UserManagerHolder {
        private static OverseaOAuthManager INSTANCE = new OverseaOAuthManager();
    }

    /**
     * 获取登录信息，未登录时返回空结果
     */
    public OAuthLoginResult getLoginSuccessResult() {
        // Never returns null, so callers such as logoffAccount can read getLoginType() even when
        // nobody is logged in.
        if (mLoginSuccessResult == null) {
            return new OAuthLoginResult();
        }

        return mLoginSuccessResult;
    }

    /**
     * 登陆校验入口
     *
     * @param activity 登陆所在Activity环境
     */
    public void login(Activity activity, Object object, LoginCallback callback) {
        // Stored before branching so that later asynchronous results reach this call's callback
        // and retry path.
        this.mGameSpecifiedLoginType = object;
        this.mLoginCallback = callback;
        // A non-empty cached token goes straight to auto login without a view; failures on that
        // path fall back to loginDistribute in parseLoginResponse.
        if (!TextUtils.isEmpty(AutoLoginHelper.getInstance().getCacheToken())) {
            AutoLoginImpl autoLogin = new AutoLoginImpl(null);
            autoLogin.setAuthLoginResultListener(authLoginResult -> parseLoginResponse(activity, authLoginResult));
            autoLogin.login(false);
        } else {
            // Reports that no local token was found, then continues with the normal entry.
            GoogleReport.reportLocalToken(false, LoginType.UNKNOWN);
            loginDistribute(activity, object);
        }
    }

    /**
     * 登陆分发器
     * <p>
     * String loginType 方式 将绕开登陆面板，直接触发登陆
     * <p>
     * List<String> loginTypes 方式 将打开登陆面板，只展示传入的登陆方式
     * <p>
     * 其他情况 打开登陆面板，使用基座配置的全部登陆方式
     */
    public void loginDistribute(Activity activity, Object object) {
        // For example, "x" goes straight to apiLogin, a List of names becomes the panel filter,
        // and null or any other object opens the panel. Only a List replaces the filter, so a
        // filter set earlier stays in place for later String or other arguments.
        if (object instanceof String) {
            apiLogin(activity, (String) object);
        } else if (object instanceof List) {
            List<String> gameSpecifiedLoginList = (List<String>) object;
            OverseaLoginViewDisplayManager.getInstance().setGameSpecifiedLoginList(gameSpecifiedLoginList);
            panelLogin(activity);
        } else {
            panelLogin(activity);
        }
    }

    /**
     * 唤起登陆面板
     */
    private void panelLogin(Activity activity) {
        // A new panel is built only when none exists or the old one has detached. Otherwise the
        // same instance is re-added, and its listener still holds the activity it was created
        // with.
        if (mLoginView == null || !mLoginView.isAttachActivity()) {
            mLoginView = new OverseaLoginViewDisplay(new Bundle());
            mLoginView.setAuthLoginResultListener(result -> parseLoginResponse(activity, result));
        }
        KwaiFrameViewManager.getInstance().add(activity, mLoginView);
    }

    /**
     * 通过单个方式进行登录
     */
    private void apiLogin(Activity activity, String loginTypeValue) {
        // No view is passed, so the handler logs in without the panel, and its result still goes
        // through parseLoginResponse.
        LoginType type = LoginTypeUtil.supportLoginType(loginTypeValue);
        if (type != null && type != LoginType.UNKNOWN) {
            BaseOAuthLogin authLoginType = OverseaCreateOAuthLoginFactory.createAuthLoginType(null,
                    type);
            authLoginType.setAuthLoginResultListener(loginResult -> parseLoginResponse(activity, loginResult));
            authLoginType.login(true);
        } else {
            // Code 10002 with noUiLogin set makes onOAuthFailedResult call back the game directly,
            // with no retry and no toast.
            OAuthLoginResult loginFailResult =
                    new OAuthLoginResult(10002,
                            "loginType un support:" + loginTypeValue, null, null);
            //不支持的登陆方式，无UI触发指定登陆，直接返回；
            loginFailResult.setNoUiLogin(true);
            onOAuthFailedResult(activity, loginFailResult);
        }
    }

    private void onOAuthFailedResult(Activity activity, OAuthLoginResult loginFailResult) {
        // No-UI failures end here with a callback, while UI failures never call back and instead
        // reopen the entry and show a toast.
        if (loginFailResult.isNoUiLogin()) {
            if (mLoginCallback != null) {
                mLoginCallback.onResult(loginFailResult);
            }
        } else {
            // The entry is reopened before the toast. Codes -10002 and 10001 use fixed localized
            // strings, and other codes keep the server message unless it is empty; for example,
            // code 10001 shows the cancel tip instead of the returned msg.
            loginDistribute(activity, mGameSpecifiedLoginType);
            int code = loginFailResult.getCode();
            String msg = loginFailResult.getMsg();
            if (code == -10002) {
                msg =
                        LanguageUtil.getString(AllinApiProxy.getContext(), "kwai_oversea_error_network");
            } else if (code == 10001) {
                msg = LanguageUtil.getString(AllinApiProxy.getContext(),
                        "kwai_oversea_login_cancel_tips");
            } else if (TextUtils.isEmpty(msg)) {
                msg = LanguageUtil.getString(AllinApiProxy.getContext(),
                        "kwai_oversea_login_failed_tips");
            }
            ToastManager.showToast(AllinApiProxy.getContext(), msg);
        }
    }

    /**
     * @param authLoginResult OAuth 登录响应 唤起解析
     *                        处理场景：
     *                        0.1 授权成功：结束授权登陆面板，缓存自动登陆及历史账号信息，检查账号注销
     *                        0.2 用户取消登陆：结束面板，回调登陆结果
     *                        0.3 需清除登陆记录的错误：清除登陆态及历史记录
     *                        0.4 账号被封禁或踢出：弹窗提示
     *                        0.5 其他失败，如网络异常等
     */
    private void parseLoginResponse(Activity activity, OAuthLoginResult authLoginResult) {
        // Any secondary login view is closed first, whatever the result code.
        if (mLoginView != null && mLoginView.getMoreLoginView() != null) {
            mLoginView.getMoreLoginView().finish();
        }
        int code = authLoginResult.getCode();
        switch (code) {
            // Success is not reported yet: the caches are written first, and then
            // checkAccountLogoff decides between doLoginSuccess and logout. That logout clears the
            // auto-login cache again.
            case 1: {
                finishLoginView();
                cacheAutoLoginInfo(authLoginResult);
                cacheHistoryLoginInfo(authLoginResult);
                checkAccountLogoff(activity, authLoginResult);
                break;
            }
            // Cancel closes the panel and reports straight to the game without a retry.
            case 10001: {
                finishLoginView();
                if (mLoginCallback != null) {
                    mLoginCallback.onResult(authLoginResult);
                }
                break;
            }
            default:
                // For codes that Constant marks for history removal, the cached token and this
                // game's history entry are deleted. A failed auto login then falls back to the
                // normal entry with an optional toast, while other logins take the shared failure
                // path.
                if (Constant.shouldDeleteLoginHistory(code)) { //清除登陆态及历史记录
                    finishLoginView();
                    AutoLoginHelper.getInstance().clear();
                    HistoryLoginPresenter.getInstance().deleteLoginAccountInfoByGameID(authLoginResult.getGameID());
                    if (authLoginResult.isAutoLogin()) {
                        String msg = authLoginResult.getMsg();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastManager.showToast(AllinApiProxy.getContext(), msg);
                        }
                        //自动登陆失败
                        loginDistribute(activity, mGameSpecifiedLoginType);
                    } else {
                        onOAuthFailedResult(activity, authLoginResult);
                    }
                }else if (code == 100201116
                        || code == 100201128) {
                    finishLoginView();
                    showUserBannedDialog(activity, authLoginResult);
                }
                else {
                    // All remaining codes take the shared failure path.
                    onOAuthFailedResult(activity, authLoginResult);
                }
                break;
        }
    }

    private void finishLoginView() {
        if (mLoginView != null) {
            mLoginView.finish();
        }
    }

    /**
     * 缓存账号信息，为自动登录做准备
     */
    private void cacheAutoLoginInfo(OAuthLoginResult oAuthLoginResult) {
        if (oAuthLoginResult == null) {
            return;
        }
        JSONObject serverRawData = oAuthLoginResult.getServerRawData();
        // Missing keys are cached as empty strings, because optString supplies the default.
        String gameId = serverRawData.optString("game_id", "");
        AutoLoginHelper.getInstance().cacheGameId(gameId);
        AutoLoginHelper.getInstance().cacheLoginType(oAuthLoginResult.getLoginType());
        //非自动登录，需要缓存token
        if (!oAuthLoginResult.isAutoLogin()) {
            // An auto login keeps the refresh token already cached; only other logins overwrite
            // it.
            String refreshToken = serverRawData.optString("refresh_token", "");
            AutoLoginHelper.getInstance().cacheToken(refreshToken);
        }
    }

    /*
     * 检查账号注销
     * @param authLoginResult 登陆结果
     */
    private void checkAccountLogoff(Activity activity,
                                    OAuthLoginResult authLoginResult) {
        // For logins with UI, loginDistribute runs again with the game's original argument before
        // the check. If the check passes, doLoginSuccess then finishes the login view.
        if (!authLoginResult.isNoUiLogin()) {
            loginDistribute(activity, mGameSpecifiedLoginType);
        }
        LogoffAccountManager.checkHaveLogoffAccount(authLoginResult, new LoginLogoffAccountCallback() {
            @Override
            public void onNext(int code, String msg) {
                // Code 1 from the check completes the login. Any other code either logs out
                // without notifying the game or, for no-UI logins, reports that code and message
                // with the original login type.
                if (code == 1) {
                    doLoginSuccess(authLoginResult);
                } else {
                    if (!authLoginResult.isNoUiLogin()) {
                        logout(false);
                    } else {
                        //无UI登陆，不通知游戏注销，直接回调结果
                        OAuthLoginResult oAuthLoginResult = new OAuthLoginResult(code, msg, null,
                                authLoginResult.getLoginType());
                        if (mLoginCallback != null) {
                            mLoginCallback.onResult(oAuthLoginResult);
                        }
                    }
                }
            }
        });
    }

    private void doLoginSuccess(OAuthLoginResult oAuthLoginResult) {
        finishLoginView();
        // Stored before the callback, so the getters and isLoginSuccess already reflect the new
        // login when the game is notified.
        mLoginSuccessResult = oAuthLoginResult;
        //默认成功时 无msg参数
        oAuthLoginResult.setMsg("login success");
        if (mLoginCallback != null) {
            mLoginCallback.onResult(oAuthLoginResult);
        }
    }

    private void showUserBannedDialog(Activity activity, OAuthLoginResult loginResult) {
        String titleText = LanguageUtil.getString(AllinApiProxy.getContext(), "kwai_oversea_hint_title");
        String confirmText = LanguageUtil.getString(AllinApiProxy.getContext(), "kwai_oversea_hint_confirm");
        // Zero-width spaces around each tilde allow the dialog text to wrap at it.
        String s = loginResult.getMsg().replace("~", "\u200B~\u200B");
        AllinCommonDialog dialog = new AllinCommonDialog.Builder()
                .setTitle(titleText)
                .setMessage(s)
                .setPositiveButton(confirmText, view -> {
                    // Confirming always logs out without notifying the game. It then either
                    // reopens the entry or, for no-UI logins, passes the original failure result
                    // to the callback.
                    logout(false);
                    if (!loginResult.isNoUiLogin()) {
                        loginDistribute(activity, mGameSpecifiedLoginType);
                    } else {
                        if (mLoginCallback != null) {
                            mLoginCallback.onResult(loginResult);
                        }
                    }
                    view.finish();
                })
                .create();
        KwaiFrameViewManager.getInstance().add(activity, dialog);
    }

    /**
     * 缓存历史账号信息
     */
    private void cacheHistoryLoginInfo(OAuthLoginResult authLoginResult) {
        String appID = AllinApiProxy.getAppID();
        String gameId = authLoginResult.getGameID();
        String gameToken = authLoginResult.getGameToken();
        // Asynchronous: the history entry is saved only when the user info arrives, with its user
        // name, while the welcome toast appears on success and on failure alike.
        OverseaUserInfoManager.getInstance().requestUserInfo(appID, gameId, gameToken,
                new QueryUserInfoListener() {
                    @Override
                    public void onSuccess(AllinUserInfo info) {
                        String userName = info.getUserName();
                        AllinApiProxy.showWelcomeToast();
                        HistoryLoginPresenter.getInstance().saveLoginAccountInfo(authLoginResult, userName);
                    }

                    @Override
                    public void onFailed(int code, String reason) {
                        //游戏侧没有感知 userInfo请求与否
                        AllinApiProxy.showWelcomeToast();
                        Flog.e(TAG, "requestUserInfo failed " + reason + "[" + code + "]");
                    }
                });
    }

    public String getGameId() {
        String gameId = "";
        if (mLoginSuccessResult != null) {
            // Read from the raw server data rather than getGameID(); returns an empty string when
            // not logged in.
            gameId = mLoginSuccessResult.getServerRawData().optString("game_id", "");
        }
        return gameId;
    }

    /**
     * Game 登录验证KEY
     */
    public String getGameToken() {
        String gameToken = "";
        if (mLoginSuccessResult != null) {
            gameToken = mLoginSuccessResult.getServerRawData().optString("game_token", "");
        }
        return gameToken;
    }

    /**
     * Kwai 账号ID
     */
    public String getUid() {
        // Defaults to "0" when not logged in; when logged in without a uid key, optString returns
        // an empty string instead.
        String uid = "0";
        if (mLoginSuccessResult != null) {
            uid = mLoginSuccessResult.getServerRawData().optString("uid");
        }
        return uid;
    }

    public boolean isLoginSuccess() {
        // Needs a stored result with code 1, and doLoginSuccess stores only results that reached
        // code 1 and passed the logoff check.
        return mLoginSuccessResult != null && mLoginSuccessResult.getCode() == 1;
    }

    /**
     * 全局默认登出操作
     *
     * @param needCallback 是否通知游戏登出
     */
    public void logout(boolean needCallback) {
        Flog.d(TAG, "logout");
        String appId = AllinApiProxy.getAppID();
        String gameId = getGameId();
        String gameToken = getGameToken();
        // The server logout is sent only when app id, game id and token are all present, and its
        // result is only logged. Local state is cleared right away without waiting for the
        // response.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(gameToken)) {
            KwaiHttp.ins().create(LogoutRequest.class)
                    .logout(ConstantHOST.getHostGame(), appId, gameId, gameToken)
                    .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            Flog.d(TAG, "logout " + result);
                        }

                        @Override
                        public void onFailure(KwaiNetException e) {
                            e.printStackTrace();
                            Flog.d(TAG, "logout fail: " + e.getMessage());
                        }
                    });
        }
        // The getters read mLoginSuccessResult, so the id and token are captured above before it
        // is set to null below.
        AutoLoginHelper.getInstance().clear();
        OverseaUserInfoManager.getInstance().clearUserInfo();
        mLoginSuccessResult = null;
        if (needCallback) {
            GoogleAccountCallbackManager.getInstance().onLogout();
        }
    }

    public void logoffAccount() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Flog.d(TAG, "logoffAccount");
                // Read before the login check; when not logged in it comes from the empty fallback
                // result.
                LoginType loginType =
                        OverseaOAuthManager.getInstance().getLoginSuccessResult().getLoginType();
                // Reports 10004 when not logged in and 10003 when there is no valid activity, both
                // through GoogleAccountCallbackManager, and in both cases shows no page.
                if (!OverseaOAuthManager.getInstance().isLoginSuccess()) {
                    LogoffResult logoffResult =
                            new LogoffResult(10004,
                                    "user un login", loginType);
                    GoogleAccountCallbackManager.getInstance().onLogoffResult(logoffResult);
                    return;
                }
                LogoffAccountManager.StaticLogoffClick();
                Activity activity = AllinApiProxy.getLastActivity();
                if (!NoneUtil.isValidActivity(activity)) {
                    LogoffResult logoffResult =
                            new LogoffResult(10003,
                                    "activity is invalid:invoke function logoffAccount",
                                    loginType);
                    GoogleAccountCallbackManager.getInstance().onLogoffResult(logoffResult);
                    return;
                }
                // The login type's platform() string is passed on to the logoff H5 page.
                String gcUrl = loginType.platform();
                LogoffAccountManager.showLogoffAccountH5(activity, gcUrl);
            }
        });
    }

    /**
     * 用户中心入口
     */
    public void showUserCenter(Activity activity) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Flog.d(TAG, "showUserCenter");
                // Runs on the UI thread and, apart from a log line, does nothing when not logged
                // in.
                if (!OverseaOAuthManager.getInstance().isLoginSuccess()) {
                    Flog.d(TAG, "showUserCenter: user un login");
                    return;
                }
                OverseaUserCenterManager.getInstance().showUserCenter(activity);
            }
        });
    }

    /**
     * 多账号管理入口
     */
    public void showMultiLogin() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Flog.d(TAG, "showMultiLogin");
                if (!OverseaOAuthManager.getInstance().isLoginSuccess()) {
                    Flog.d(TAG, "showMultiLogin: user un login");
                    return;
                }
                Activity activity = AllinApiProxy.getLastActivity();
                if (!NoneUtil.isValidActivity(activity)) {
                    Flog.d(TAG, "showMultiLogin: activity is invalid");
                    return;
                }
                OverseaUserCenterManager.getInstance().showMultiLogin(activity);
            }
        });
    }

    /**
     * 绑定管理弹框
     */
    public void showAccountManager() {
        // Unlike the other entries, this runs on the calling thread. Bind and unbind results are
        // only logged and reported, never passed to the game.
        Flog.d(TAG, "showAccountManager");
        if (!isLoginSuccess()) {
            Flog.d(TAG, "showAccountManager: user un login");
            return;
        }
        Activity activity = AllinApiProxy.getLastActivity();
        if (!NoneUtil.isValidActivity(activity)) {
            Flog.d(TAG, "showAccountManager:activity is invalid");
            return;
        }
        OverseaAccountManagerView view = new OverseaAccountManagerView(null);
        view.setOnBinderAccountListener(new OnAccountManagerListener() {
            @Override
            public void onResult(LoginType loggedLoginType, boolean isBind, int code, String msg) {
                Flog.d(TAG, "showAccountManager binder callback code=" + code + ",msg=" + msg);
                GoogleReport.reportBindOrUnbindResult(isBind, code, loggedLoginType);
            }
        });

        KwaiFrameViewManager.getInstance().add(activity, view);
    }

}
