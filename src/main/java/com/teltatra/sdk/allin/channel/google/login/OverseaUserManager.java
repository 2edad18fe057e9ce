/*
 * Manages the SDK's player session: starting login, restoring a session from a cached refresh
 * token, handling login responses, logging out, logging off the account, and binding or unbinding
 * linked platform accounts. When a cached game id and refresh token both exist, login calls the
 * refresh endpoint. Otherwise it hands off to a matching sub-login type or shows the login view.
 * Both paths feed parseLoginResponse, which either stores the session through doLoginSuccess or
 * routes failures to listeners, a ban dialog, or logout. mLoginResult is the shared session state
 * that the game id, token and uid getters read and that logout clears. mUserInfo caches the last
 * successful user-info query, and the bind checks rely on it.
 */
package com.teltatra.sdk.allin.channel.google.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.LoadingView;
import com.teltatra.sdk.allin.channel.google.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.BindResult;
import com.teltatra.sdk.allin.channel.google.Constant;
import com.teltatra.sdk.allin.channel.google.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.GoogleReport;
import com.teltatra.sdk.allin.channel.google.GoogleSDK;
import com.teltatra.sdk.allin.channel.google.login.accountmanager.OverseaAccountBindManager;
import com.teltatra.sdk.allin.channel.google.login.accountmanager.view.OverseaAccountManagerView;
import com.teltatra.sdk.allin.channel.google.login.logntype.BaseLoginType;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;
import com.teltatra.sdk.allin.channel.google.login.logoff.LoginLogoffAccountCallback;
import com.teltatra.sdk.allin.channel.google.login.logoff.LogoffAccountManager;
import com.teltatra.sdk.allin.channel.google.login.logoff.LogoffResult;
import com.teltatra.sdk.allin.channel.google.login.logoff.LogoffWebViewProxyImpl;
import com.teltatra.sdk.allin.channel.google.login.request.LogoutRequest;
import com.teltatra.sdk.allin.channel.google.login.request.QueryUserInfoRequest;
import com.teltatra.sdk.allin.channel.google.login.request.RefreshTokenRequest;
import com.teltatra.sdk.allin.channel.google.login.usercenter.UserCenterWebViewProxyImpl;
import com.teltatra.sdk.allin.channel.google.login.view.LoginView;
import com.teltatra.sdk.allin.channel.google.login.view.SimpleTipDialogView;
import com.teltatra.sdk.allin.channel.google.login.view.WelcomeToast;
import com.teltatra.sdk.allin.channel.google.webview.GoogleWebViewActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OverseaUserManager {
    private static final String TAG = "OverseaUserManager";
    /**
     * Holder-class idiom: the JVM initializes UserManagerHolder only on the first getInstance
     * call, which creates the single instance lazily and thread-safely without locking.
     */
    private static class UserManagerHolder {
        private static OverseaUserManager INSTANCE = new OverseaUserManager();
    }

    public static OverseaUserManager getInstance() {
        return UserManagerHolder.INSTANCE;
    }

    /**
     * Non-null means logged in. isLoginSuccess, the token getters and logout all key off this
     * reference. volatile makes a newly stored or cleared reference visible to reads on other
     * threads.
     */
    private volatile LoginResult mLoginResult;
    /**
     * Set only by a user-info query whose result is 1, and cleared by logout. getUserInfo hides
     * the null case from callers.
     */
    private UserInfo mUserInfo;

    private OverseaUserManager() {
    }


    /**
     * Posts its work to the UI thread. A cached refresh token takes priority, so loginTypeStr is
     * ignored whenever auto login is possible. Otherwise a non-empty loginTypeStr is matched
     * against each sub-login type's platform(), and null or empty opens the full LoginView.
     */
    public void login(Activity activity, String loginTypeStr) {
        ThreadUtil.executeUI(() -> {
            Flog.d(TAG, "login: loginTypeStr:" + loginTypeStr);

            // The cached game id is the key for both the refresh token and its login type. Auto
            // login starts only when the id and the token are both non-empty.
            String gameId = GameTokenManager.getIns().getCachedGameId(AllinApiProxy.getContext());
            if (!TextUtils.isEmpty(gameId)) {
                String gameToken = GameTokenManager.getIns().getRefreshToken(AllinApiProxy.getContext(), gameId);
                if (!TextUtils.isEmpty(gameToken)) {
                    LoginType loginType = GameTokenManager.getIns().getRefreshLoginType(AllinApiProxy.getContext(), gameId);
                    // The local-token statistic is reported before the network call, so it is sent
                    // even if the refresh request never returns.
                    staticsLocalToken(true, loginType);
                    refreshTokenLogin(gameId, gameToken, loginType);
                    // Returning here keeps any login UI from opening while the refresh request is
                    // in flight. Its outcome reaches listeners through parseLoginResponse.
                    return;
                }
            }
            staticsLocalToken(false, null);
            if (!TextUtils.isEmpty(loginTypeStr)) {
                // The first sub-login type whose platform() equals loginTypeStr exactly wins. The
                // comparison is case-sensitive, so "Google" and "google" are different strings.
                List<BaseLoginType> loginTypeList = LoginTypeManager.getInstance().getSubLoginTypes(null);
                HashMap<String, String> params = new HashMap<>();
                BaseLoginType loginType = null;
                for (BaseLoginType type : loginTypeList) {
                    if (type.getLoginType().platform().equals(loginTypeStr)) {
                        loginType = type;
                        break;
                    }
                }
                if (loginType != null) {
                    params.put("needCallback", "true");
                    loginType.login(params);
                } else {
                    // An unmatched platform string fails at once with code 10002, and no network
                    // call is made.
                    LoginResult result = new LoginResult(null, 10002, "loginType un support:" + loginTypeStr);
                    AccountListenerManager.getInstance().onLoginResult(result);
                }
            } else {
                // No specific type was requested, so the login picker is added over the caller's
                // activity.
                LoginView loginView = new LoginView(null);
                KwaiFrameViewManager.getInstance().add(activity, loginView);
            }
        });

    }

    /**
     * True only when the string parses as an integer from 1 to 3. For example, "2" gives true. "4"
     * gives false, and "abc" fails to parse, leaves 0, and also gives false. Null gives false
     * before any parsing.
     */
    private boolean checkEmailLoginType(String loginType) {
        if (loginType == null) {
            return false;
        }
        int intLoginType = 0;
        try {
            intLoginType = Integer.parseInt(loginType);
        } catch (Exception e) {
            Flog.d(TAG, "checkEmailLoginType Exception " + e);
            intLoginType = 0;
        }
        if (intLoginType >= 1 && intLoginType <= 3) {
            return true;
        }
        return false;
    }

    /**
     * Exchanges the cached refresh token for a new session. Success and failure both go through
     * parseLoginResponse and then report the auto-login statistic with the final code and message.
     */
    private void refreshTokenLogin(String gameId, String refreshToken, LoginType loginType) {
        Flog.d(TAG, "refreshToken start......");

        KwaiHttp.ins().create(RefreshTokenRequest.class)
                .refreshToken(ConstantHOST.getHostGame(), AllinApiProxy.getAppID(), gameId, refreshToken)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // The request's game id is written into the response JSON because
                            // getGameId and doLoginSuccess read game_id from that stored JSON.
                            jsonObject.put("game_id", gameId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The code comes from the response's "result" field. Throughout this class
                        // a code of 1 means success.
                        LoginResult result = new LoginResult(loginType, jsonObject.optInt("result"), jsonObject, true, true);
                        try {
                            // Marks the response as an auto login so handleRefreshTokenLoginFailed
                            // knows to reopen login after it clears an invalid token.
                            result.getLoginResponseJSON().put("isAutoLogin", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Passing true stops doLoginSuccess from overwriting the stored refresh
                        // token with the one in this response.
                        parseLoginResponse(result, true);
                        if (result.getCode() != 1) {
                            // A failed refresh may also clear the cached tokens, depending on the
                            // code. That runs in addition to the normal failure routing in
                            // parseLoginResponse.
                            handleRefreshTokenLoginFailed(result);
                        }
                        staticsAutoLogin(result.getCode(), result.getMsg(), loginType);
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        // A network failure never calls handleRefreshTokenLoginFailed, so the
                        // cached refresh token is kept and the next login call tries it again.
                        LoginResult result = new LoginResult(loginType, e.getErrorCode(), e.getMessage());
                        parseLoginResponse(result, false);
                        staticsAutoLogin(result.getCode(), result.getMsg(), loginType);
                    }
                });
    }

    /**
     * Only codes that Constant.shouldDeleteLoginHistory accepts clear the cached tokens and show
     * the server message as a toast. If the failure came from an auto login, login restarts with
     * no type, which opens the LoginView when no refresh token remains.
     */
    public void handleRefreshTokenLoginFailed(LoginResult result) {
        if (Constant.shouldDeleteLoginHistory(result.getCode())) {
            GameTokenManager.getIns().clear(AllinApiProxy.getContext());
            ToastManager.showToast(AllinApiProxy.getContext(), result.getMsg());

            if (result.getLoginResponseJSON().optBoolean("isAutoLogin")) {
                GoogleSDK.getIUser().login(AllinApiProxy.getLastActivity(), null);
            }
        } else {
            Flog.d(TAG, "code is not belong category of invalid token");
        }
    }

    /**
     * The code is sent as a string, and a null login type is reported as UNKNOWN so the report
     * always carries a loginType value.
     */
    private void staticsAutoLogin(int result, String msg, LoginType loginType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("result", "" + result);
        params.put("error_msg", msg);
        if (loginType == null) {
            loginType = LoginType.UNKNOWN;
        }
        params.put("loginType", loginType.value());
        GoogleReport.loginReport("allin_sdk_auto_login", params);
    }

    /**
     * refresh_token is reported as "1" or "0". The type is UNKNOWN when no cached token was found.
     */
    private void staticsLocalToken(boolean hasLocalToken, LoginType loginType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("refresh_token", hasLocalToken ? "1" : "0");
        if (loginType == null) {
            loginType = LoginType.UNKNOWN;
        }
        params.put("loginType", loginType.value());
        GoogleReport.loginReport("allin_sdk_login_local_result", params);
    }

    /**
     * Posted to the UI thread. A code of 1 still has to pass the logoff-account check, and only a
     * check code of 1 stores the session. Any other check code is wrapped in a new LoginResult for
     * the listeners, so the session is never saved. Banned codes show a dialog that delays the
     * listener callback. Code 100201002 notifies listeners and then logs out.
     */
    public void parseLoginResponse(LoginResult loginResult, boolean isLoginByRefreshToken) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (loginResult.getCode() == 1) {
                    LogoffAccountManager.checkHaveLogoffAccount(loginResult, new LoginLogoffAccountCallback() {
                        @Override
                        public void onNext(int code, String msg) {
                            if (code == 1) {
                                doLoginSuccess(loginResult, isLoginByRefreshToken);
                            } else {
                                // The logoff check's code and message replace the successful
                                // result, but the original login type is kept.
                                LoginResult logoffLoginResult = new LoginResult(loginResult.getLoginTypeEnum(), code, msg);
                                AccountListenerManager.getInstance().onLoginResult(logoffLoginResult);
                            }
                        }
                    });
                } else {
                    if(AllinApiProxy.isUserBanned(loginResult.getCode())){
                        showUserBannedDialog(loginResult);
                    } else {
                        AccountListenerManager.getInstance().onLoginResult(loginResult);

                        if(100201002 == loginResult.getCode()){
                            // This runs after the listener has been notified. logout then clears
                            // the cached tokens and any session, and fires onLogout.
                            logout();
                        }
                    }
                }
            }
        });
    }

    /**
     * The listener receives the banned result only after the player confirms the dialog. If there
     * is no valid activity, it receives the result immediately. Either way, logout follows the
     * callback.
     */
    private void showUserBannedDialog(LoginResult loginResult){
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                String title = LanguageUtil.getString(AllinApiProxy.getContext(), "kwai_oversea_hint_title");
                String positive = LanguageUtil.getString(AllinApiProxy.getContext(), "kwai_oversea_hint_confirm");

                Activity activity = AllinApiProxy.getLastActivity();
                if (NoneUtil.isValidActivity(activity)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tip", title);
                    bundle.putString("message", loginResult.getMsg());
                    SimpleTipDialogView simpleTipDialog = new SimpleTipDialogView(bundle);
                    simpleTipDialog.setPositiveButton(positive, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AccountListenerManager.getInstance().onLoginResult(loginResult);
                            logout();
                        }
                    });
                    KwaiFrameViewManager.getInstance().add(activity, simpleTipDialog);
                } else {
                    AccountListenerManager.getInstance().onLoginResult(loginResult);
                    logout();
                }
            }
        });
    }

    /**
     * Never returns null. When nothing has been queried, it returns a fresh placeholder built from
     * empty JSON on each call, so changes made to that placeholder are not kept.
     */
    public UserInfo getUserInfo() {
        return mUserInfo == null ? new UserInfo(new JSONObject()) : mUserInfo;
    }

    /**
     * The session is stored first because showWelcomeToast calls queryUserInfo, which reads the
     * game id and token through getGameId and getGameToken. Without mLoginResult set, that query
     * would send empty strings.
     */
    private void doLoginSuccess(LoginResult loginResult, boolean isLoginByRefreshToken) {
        mLoginResult = loginResult;
        showWelcomeToast();

        JSONObject jsonObject = loginResult.getLoginResponseJSON();

        // The game token is saved on every successful login, whether it was fresh or came from a
        // refresh.
        GameTokenManager.getIns().saveGameToken(AllinApiProxy.getContext(), jsonObject);

        // Only a fresh login saves the refresh token, together with its login type, under the
        // response's game id. A later login call then finds both and takes the auto-login path.
        if (!isLoginByRefreshToken) {
            String gameId = jsonObject.optString("game_id", "");
            String refreshToken = jsonObject.optString("refresh_token", "");
            GameTokenManager.getIns().saveRefreshToken(AllinApiProxy.getContext(), gameId, refreshToken, loginResult.getLoginTypeEnum());
        }

        // Listeners never get an empty message on success. It defaults to "login success".
        if (TextUtils.isEmpty(loginResult.getMsg())) {
            loginResult.setMsg("login success");
        }
        AccountListenerManager.getInstance().onLoginResult(loginResult);
    }

    /**
     * Also refreshes mUserInfo as a side effect of the query. The popup shows user_name. On
     * failure it is only logged, and no popup appears.
     */
    private void showWelcomeToast() {
        Flog.d(TAG, " showWelcomeToast queryUserInfo");
        queryUserInfo(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                String accountName = jsonObject.optString("user_name");
                WelcomeToast.showWelcomePopup(AllinApiProxy.getContext(), accountName);
            }

            @Override
            public void onFailure(KwaiNetException e) {
                Flog.d(TAG, "showWelcomeToast queryUserInfo fail exception:" + e.getMessage());
            }
        });
    }

    /**
     * Unlike the other lookups in this class, this loop has no break, so if several constants
     * share a platform the last one wins. It returns null for an empty string or an unknown
     * platform.
     */
    public LoginType transformLoginType(String loginTypeStr) {
        LoginType retLoginType = null;
        if (!TextUtils.isEmpty(loginTypeStr)) {
            for (LoginType loginType : LoginType.values()) {
                if (loginType.platform().equals(loginTypeStr)) {
                    retLoginType = loginType;
                }
            }
        }
        return retLoginType;
    }

    /**
     * Returns an empty string when logged out or when game_id is absent from the stored response.
     */
    public String getGameId() {
        return mLoginResult != null ? mLoginResult.getLoginResponseJSON().optString("game_id", "") : "";
    }

    public String getGameToken() {
        return mLoginResult != null ? mLoginResult.getLoginResponseJSON().optString("game_token", "") : "";
    }

    /**
     * Returns "0" when logged out. When logged in but the response has no uid, optString returns
     * an empty string, not "0".
     */
    public String getUid() {
        return mLoginResult != null ? mLoginResult.getLoginResponseJSON().optString("uid") : "0";
    }

    public boolean isLoginSuccess() {
        return mLoginResult != null;
    }

    /**
     * The game id and token are read before mLoginResult is nulled, because the server logout
     * request needs them. That request is sent only when app id, game id and token are all
     * non-empty, and its result is only logged. Local state is cleared immediately, whatever the
     * server replies.
     */
    public void logout() {
        Flog.d(TAG, "logout");

        String appId = AllinApiProxy.getAppID();
        String gameId = getGameId();
        String gameToken = getGameToken();

        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(gameToken)) {
            KwaiHttp.ins().create(LogoutRequest.class)
                    .logout(ConstantHOST.getHostGame(), appId, gameId, gameToken)
                    .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Flog.d(TAG, "logout " + jsonObject);
                        }

                        @Override
                        public void onFailure(KwaiNetException e) {
                            e.printStackTrace();

                            Flog.d(TAG, "logout fail: " + e.getMessage());
                        }
                    });
        }

        // Runs even when no one is logged in, so calling logout also wipes any cached refresh
        // token.
        GameTokenManager.getIns().clear(AllinApiProxy.getContext());

        mLoginResult = null;
        mUserInfo = null;
        AccountListenerManager.getInstance().onLogout();
    }


    /**
     * Posted to the UI thread. The login type is looked up under the current game id before the
     * login check, so failure results can still carry it. Not logged in gives 10004. Logged in
     * without a valid activity gives 10003. Otherwise the logoff page opens in the web view.
     */
    public void logoffAccount() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Flog.d(TAG, "logoffAccount");

                LoginType loginType = GameTokenManager.getIns().getRefreshLoginType(AllinApiProxy.getContext(), getGameId());
                // Stays empty when no login type is stored, and the URL then carries an empty
                // platform value.
                String platform = "";

                if (loginType != null) {
                    platform = OverseaPlatformManager.getInstance().getPlatformByLoginType(loginType);
                }

                if (!isLoginSuccess()) {
                    LogoffResult logoffResult = new LogoffResult(10004, "user un login", loginType);
                    AccountListenerManager.getInstance().onLogoffResult(logoffResult);
                } else {
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append(ConstantHOST.getOverseaLogoffUrl());
                    urlBuilder.append("?app_id=").append(AllinApiProxy.getAppID());
                    urlBuilder.append("&game_id=").append(getGameId());
                    urlBuilder.append("&platform=").append(platform);
                    urlBuilder.append("&game_token=").append(getGameToken());
                    String logoffUrl = urlBuilder.toString();
                    // The logoff click statistic is recorded before the activity check, so it
                    // counts even when the page cannot open.
                    LogoffAccountManager.StaticLogoffClick();

                    Activity activity = AllinApiProxy.getLastActivity();
                    if (NoneUtil.isValidActivity(activity)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_url", logoffUrl);
                        bundle.putBoolean("extra_need_show_title", false);
                        bundle.putString("extra_webview_proxy_impl", LogoffWebViewProxyImpl.CLASSPATH);
                        GoogleWebViewActivity.start(activity, bundle);
                    } else {
                        LogoffResult logoffResult = new LogoffResult(10003, "activity is invalid:invoke function logoffAccount", loginType);
                        AccountListenerManager.getInstance().onLogoffResult(logoffResult);
                    }
                }
            }
        });
    }

    /**
     * Returns silently when logged out, with no result callback. The caller's activity supplies
     * both the localized title and the web view launch.
     */
    public void showUserCenter(Activity activity) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Flog.d(TAG, "showUserCenter");

                if (!isLoginSuccess()) {
                    Flog.d(TAG, "showUserCenter: user un login");
                    return;
                }

                GoogleReport.loginReport("allin_sdk_user_center_show", null);
                Bundle bundle = new Bundle();
                bundle.putString("extra_url", ConstantHOST.getOverseaUserCenterUrl());
                bundle.putString("extra_title", LanguageUtil.getString(activity, "kwai_oversea_user_center"));
                bundle.putString("extra_webview_proxy_impl", UserCenterWebViewProxyImpl.CLASSPATH);
                GoogleWebViewActivity.start(activity, bundle);
            }
        });
    }

    /**
     * Uses the last activity rather than a caller-supplied one, and gives up silently if it is
     * invalid. It shares the user center's web view proxy.
     */
    public void showMultiLogin() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Flog.d(TAG, "showMultiLogin");

                if (!isLoginSuccess()) {
                    Flog.d(TAG, "showMultiLogin: user un login");
                    return;
                }

                Activity activity = AllinApiProxy.getLastActivity();
                if (!NoneUtil.isValidActivity(activity)) {
                    Flog.d(TAG, "showMultiLogin: activity is invalid");
                    return;
                }

                String link = ConstantHOST.getOverseaMultiLoginManagerUrl();
                String title = LanguageUtil.getString(AllinApiProxy.getContext(), "allin_multi_login_title");
                Bundle bundle = new Bundle();
                bundle.putString("extra_url", link);
                bundle.putString("extra_title", title);
                bundle.putString("extra_webview_proxy_impl", UserCenterWebViewProxyImpl.CLASSPATH);
                GoogleWebViewActivity.start(activity, bundle);
            }
        });
    }

    /**
     * Set by showAccountManager and reset to false by bindAccount and unBindAccount. It is read
     * back through isShowAccountManagerFromUserCenter.
     */
    private boolean mShowAccountManagerFromUserCenter;

    /**
     * Unlike its neighbours, this method runs on the caller's thread. It refreshes user info
     * behind a loading view, which is removed on both outcomes. The manager view opens for any
     * successful HTTP response, even one whose result is not 1.
     */
    public void showAccountManager(boolean fromUserCenter) {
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
        mShowAccountManagerFromUserCenter = fromUserCenter;

        LoadingView loadingView = LoadingView.show(activity, true);
        getInstance().queryUserInfo(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                loadingView.removeSelf();
                Bundle bundle = new Bundle();
                OverseaAccountManagerView overseaAccountManagerView = new OverseaAccountManagerView(bundle);
                KwaiFrameViewManager.getInstance().add(activity, overseaAccountManagerView);
            }

            @Override
            public void onFailure(KwaiNetException e) {
                loadingView.removeSelf();
                ToastManager.showToast(activity, LanguageUtil.getString(activity, "kwai_oversea_error_network"));
            }
        });
    }

    public boolean isShowAccountManagerFromUserCenter() {
        return mShowAccountManagerFromUserCenter;
    }

    /**
     * Sends the current game id and token, which are empty strings when logged out. mUserInfo is
     * replaced only when result is 1, but the subscriber receives every response and failure. A
     * null subscriber is allowed.
     */
    public void queryUserInfo(KwaiHttp.KwaiHttpSubscriber<JSONObject> subscriber) {
        Flog.d(TAG, "queryUserInfo");
        String appId = AllinApiProxy.getAppID();
        String gameId = getGameId();

        String gameToken = getGameToken();
        KwaiHttp.ins().create(QueryUserInfoRequest.class)
                .requestUserInfo(ConstantHOST.getHostGame(), appId, gameId, gameToken)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Flog.d(TAG, "queryUserInfo: onResponse:" + jsonObject);
                        int result = jsonObject.optInt("result");
                        if (result == 1) {
                            mUserInfo = new UserInfo(jsonObject);
                        }
                        if (subscriber != null) {
                            subscriber.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        Flog.d(TAG, "queryUserInfo: onFailure:" + e.getMessage());
                        if (subscriber != null) {
                            subscriber.onFailure(e);
                        }
                    }
                });
    }

    /**
     * Resets the user-center flag, then matches loginTypeStr against all LoginType values rather
     * than the sub-login list. An unknown type gives 10002. Otherwise user info is re-queried and
     * the bind is refused with 10005 if the platform is already linked.
     */
    public void bindAccount(String loginTypeStr) {
        mShowAccountManagerFromUserCenter = false;
        ThreadUtil.executeUI(() -> {
            Flog.d(TAG, "bindAccount:" + loginTypeStr);
            LoginType loginType = null;
            for (LoginType type : LoginType.values()) {
                if (type.platform().equals(loginTypeStr)) {
                    loginType = type;
                    break;
                }
            }
            if (loginType != null) {
                LoginType finalLoginType = loginType;
                queryUserInfo(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        String platform = OverseaPlatformManager.getInstance().getPlatformByLoginType(finalLoginType);
                        // getUserInfo reflects only the last query whose result was 1. If this
                        // response failed, the check uses older data or the empty placeholder.
                        if (getInstance().getUserInfo().getPlatformAccount().containsKey(platform)) {
                            BindResult bindResult = new BindResult(finalLoginType, 10005, "bind type already bind " + loginTypeStr, false);
                            AccountListenerManager.getInstance().onBindResult(bindResult);
                        } else {
                            OverseaAccountBindManager.getInstance().bindAccount(finalLoginType, null);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        // If the query fails, the bind goes ahead without the duplicate check.
                        OverseaAccountBindManager.getInstance().bindAccount(finalLoginType, null);
                    }
                });
            } else {
                BindResult result = new BindResult(null, 10002, "bind type un support:" + loginTypeStr, false);
                AccountListenerManager.getInstance().onBindResult(result);
            }
        });
    }

    /**
     * Mirrors bindAccount. An unknown type gives 10002, and a platform that is not linked gives
     * 10006. The unbind call runs only when the platform appears in the user's platform accounts.
     */
    public void unBindAccount(String loginTypeStr) {
        mShowAccountManagerFromUserCenter = false;
        ThreadUtil.executeUI(() -> {
            Flog.d(TAG, "unBindAccount:" + loginTypeStr);
            LoginType loginType = null;
            for (LoginType type : LoginType.values()) {
                if (type.platform().equals(loginTypeStr)) {
                    loginType = type;
                    break;
                }
            }
            if (loginType != null) {
                LoginType finalLoginType = loginType;
                queryUserInfo(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        String platform = OverseaPlatformManager.getInstance().getPlatformByLoginType(finalLoginType);
                        if (getInstance().getUserInfo().getPlatformAccount().containsKey(platform)) {
                            OverseaAccountBindManager.getInstance().unBindAccount(finalLoginType, null);
                        } else {
                            BindResult unBindResult = new BindResult(finalLoginType, 10006, "loginType un bind:" + loginTypeStr, false);
                            AccountListenerManager.getInstance().onUnBindResult(unBindResult);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        // If the query fails, the unbind goes ahead without checking that the
                        // platform is linked.
                        OverseaAccountBindManager.getInstance().unBindAccount(finalLoginType, null);
                    }
                });
            } else {
                BindResult result = new BindResult(null, 10002, "loginType un support:" + loginTypeStr, false);
                AccountListenerManager.getInstance().onUnBindResult(result);
            }
        });
    }
}
