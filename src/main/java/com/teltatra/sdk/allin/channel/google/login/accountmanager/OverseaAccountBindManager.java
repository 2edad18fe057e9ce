/*
 * Runs binding and unbinding of third-party accounts for the signed-in user. getAccountBindTypes
 * lists the supported Google, Facebook, Line and Email channels, marks those with a stored
 * nickname and counts them in a field that isSingleAccountBind reads, so the list must be built
 * before that check. Binding runs the type's login request, turns its result into parameters and
 * posts them to the bind endpoint; unbinding shows a confirm dialog whose confirm button posts the
 * unbind request. Outcomes go to the caller's listener and to AccountListenerManager, and report
 * helpers send click and result events.
 */
package com.teltatra.sdk.allin.channel.google.login.accountmanager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.LoadingView;
import com.teltatra.sdk.allin.channel.google.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.BindResult;
import com.teltatra.sdk.allin.channel.google.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.GoogleReport;
import com.teltatra.sdk.allin.channel.google.login.AccountListenerManager;
import com.teltatra.sdk.allin.channel.google.login.GameTokenManager;
import com.teltatra.sdk.allin.channel.google.login.ILoginRequest;
import com.teltatra.sdk.allin.channel.google.login.ILoginResponse;
import com.teltatra.sdk.allin.channel.google.login.OverseaPlatformManager;
import com.teltatra.sdk.allin.channel.google.login.OverseaUserManager;
import com.teltatra.sdk.allin.channel.google.login.UserInfo;
import com.teltatra.sdk.allin.channel.google.login.accountmanager.beans.BindChannelBean;
import com.teltatra.sdk.allin.channel.google.login.accountmanager.interfaces.OnBindAccountListener;
import com.teltatra.sdk.allin.channel.google.login.accountmanager.request.OverseaBindRequest;
import com.teltatra.sdk.allin.channel.google.login.accountmanager.request.OverseaUnBindRequest;
import com.teltatra.sdk.allin.channel.google.login.beans.ThreePartyLoginResultBean;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;
import com.teltatra.sdk.allin.channel.google.login.view.UnbindTipDialogView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OverseaAccountBindManager {
    private final static String TAG = "OverseaAccountBindManager";
    /**
     * Created lazily by getInstance, with a second null check under the class lock so that threads
     * racing past the first check still create one object.
     */
    private static OverseaAccountBindManager instance;
    /**
     * Number of channels found bound by the last getAccountBindTypes call; reset to zero at its
     * start and read only by isSingleAccountBind.
     */
    private int mBindChannelCount = 0;

    private OverseaAccountBindManager() {
    }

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
     * 获取需要绑定账号的类型
     *
     * @return 待绑定&已绑定的类型
     */
    public List<BindChannelBean> getAccountBindTypes() {
        mBindChannelCount = 0;
        // The order here is the order of the returned list; types the app does not support are
        // dropped, so the list may be empty.
        List<LoginType> loginTypeList = Arrays.asList(LoginType.GOOGLE, LoginType.FACEBOOK, LoginType.LINE, LoginType.EMAIL);

        List<BindChannelBean> bindChannels = new ArrayList<>();
        for (LoginType loginType : loginTypeList) {
            // 判断是否支持loginType
            if (!AllinApiProxy.isSupportLoginByType(loginType)) {
                continue;
            }
            // 构建bindChannel
            BindChannelBean bindChannelBean = new BindChannelBean();
            bindChannelBean.setBindType(loginType);
            // 设置channelName
            bindChannelBean.setChannelName(getBindChannelNameByType(loginType));
            // 获取userName
            String userName = getBindUserName(loginType);
            // A channel counts as bound only when its nickname is non-empty; a null from
            // getBindUserName (no entry for that platform) leaves it unbound with a null user
            // name.
            if(!TextUtils.isEmpty(userName)){
                mBindChannelCount++;
                bindChannelBean.setBind(true);
            }
            bindChannelBean.setUserName(userName);
            // Supported but unbound channels are still added, with bind left false, so callers can
            // offer to bind them.
            bindChannels.add(bindChannelBean);
        }
        return bindChannels;
    }

    /**
     * 不同的渠道名称
     *
     * @param loginType 类型
     * @return 具体的渠道名称
     */
    private String getBindChannelNameByType(LoginType loginType) {
        String resId;
        // Maps each listed type to a string resource name; any other type passes an empty resource
        // name to LanguageUtil.
        switch (loginType) {
            case GOOGLE:
                resId = "kwai_oversea_login_type_google";
                break;
            case FACEBOOK:
                resId = "kwai_oversea_login_type_facebook";
                break;
            case LINE:
                resId = "kwai_oversea_login_type_line";
                break;
            case EMAIL:
                resId = "kwai_oversea_bind_type_email";
                break;
            default:
                resId = "";
        }
        return LanguageUtil.getString(AllinApiProxy.getContext(), resId);
    }

    /**
     * 获取绑定渠道的userName 根据绑定的渠道名称展示
     *
     * @return 已绑定账号名称
     */
    public String getBindUserName(LoginType loginType) {
        // A missing user info or an empty account map gives an empty string, which
        // getAccountBindTypes reads as unbound.
        UserInfo userInfo = OverseaUserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return "";
        }
        // getPlatformAccount rebuilds the map from JSON on every call, so this check and the
        // lookup below each parse the array.
        if(userInfo.getPlatformAccount().isEmpty()){
            return "";
        }
        String platform = OverseaPlatformManager.getInstance().getPlatformByLoginType(loginType);
        // The nickname stored under the platform key of this login type; HashMap.get gives null
        // when the user has no account for that platform.
        return userInfo.getPlatformAccount().get(platform);
    }

    /**
     * 是否单一账号绑定
     *
     * @return true: 单一账号绑定 false: 多账号绑定
     */
    public boolean isSingleAccountBind(LoginType loginType) {
        UserInfo userInfo = OverseaUserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }
        // Relies on the count from the last getAccountBindTypes call: true only when exactly one
        // channel was bound then and this type's platform is one of the user's accounts, e.g.
        // count 1 with only a Google entry gives true for GOOGLE and false for LINE.
        if (mBindChannelCount != 1) {
            return false;
        }
        String platform = OverseaPlatformManager.getInstance().getPlatformByLoginType(loginType);
        return userInfo.getPlatformAccount().containsKey(platform);
    }

    /**
     * 外部调用绑定
     */
    public void bindAccount(final LoginType loginType, OnBindAccountListener bindAccountListener) {
        Flog.d(TAG, "bindAccount:" + loginType);
        // 绑定前埋点
        OverseaAccountBindManager.getInstance().reportBindClick(loginType, 0);

        final OnBindAccountListener finalBindAccountListener = bindAccountListener;

        // 获取最新的activity
        final Activity activity = AllinApiProxy.getLastActivity();
        // Without a usable activity the login flow cannot start; failure 10003 goes only to
        // AccountListenerManager, not to the caller's listener.
        if (!NoneUtil.isValidActivity(activity)) {
            BindResult bindResult = new BindResult(loginType, 10003, "activity is invalid invoke function bindAccount", false);
            AccountListenerManager.getInstance().onBindResult(bindResult);
            return;
        }

        // 获取bindChannel的loginRequest
        final ILoginRequest loginRequest = OverseaPlatformManager.getInstance().getLoginRequest(loginType);
        // An unsupported type reports 10002 with a null login type, again only to the global
        // listener.
        if (loginRequest == null) {
            BindResult bindResult = new BindResult(null, 10002, "loginType un support:" + loginType, false);
            AccountListenerManager.getInstance().onBindResult(bindResult);
            return;
        }
        // 构建回调
        Bundle bundle = new Bundle();
        // The email flow is told through the bundle that it runs for binding; other types get an
        // empty bundle.
        if (loginType == LoginType.EMAIL) {
            bundle.putBoolean("isBindEmail", true); // 区分绑定与登录
        }
        loginRequest.execute(activity, bundle, new ILoginResponse() {
            @Override
            public void onSuccess(ThreePartyLoginResultBean info) {
                // A successful third-party login is not the bind itself: its token and id become
                // parameters of the server bind request, whose outcome then reaches the listeners.
                bindRequest(loginType, getBindParams(loginType, info), finalBindAccountListener);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // When the error message contains the text 12500, a toast with the
                // kwai_google_login_no_app string is shown before the failure is passed on.
                if (errorMsg != null && errorMsg.contains(String.valueOf(12500))){
                    ToastManager.showToast(activity, LanguageUtil.getString(activity, "kwai_google_login_no_app"));
                }
                // Login failures, and cancels with code 10001, go to both the caller's listener,
                // if any, and AccountListenerManager.
                BindResult bindResult = new BindResult(loginType, errorCode, errorMsg, false);
                if (finalBindAccountListener != null) {
                    finalBindAccountListener.onBindFailed(bindResult);
                }
                AccountListenerManager.getInstance().onBindResult(bindResult);
            }

            @Override
            public void onCancel() {
                BindResult bindResult = new BindResult(loginType, 10001, "user cancel", false);
                if (finalBindAccountListener != null) {
                    finalBindAccountListener.onBindFailed(bindResult);
                }
                AccountListenerManager.getInstance().onBindResult(bindResult);
            }

            @Override
            public Object invoke(String action, Object... params) {
                // No extra actions are handled; every invoke returns null.
                return null;
            }
        });
    }

    /**
     * 构建绑定参数
     */
    private HashMap<String, String> getBindParams(LoginType loginType, ThreePartyLoginResultBean info) {
        // Keys depend on type: Google sends id_token, Facebook and Line send access_token, each
        // with user_id and userName; Email sends only passportToken; any other type gets an empty
        // map.
        HashMap<String, String> bindParams = new HashMap<>();
        // as the login does: a provider may give no name (Facebook without an authentication token)
        String userName = TextUtils.isEmpty(info.getUserName()) ? "" : info.getUserName();
        if (loginType == LoginType.GOOGLE) {
            bindParams.put("user_id", info.getUserId());
            bindParams.put("id_token", info.getToken()); // token
            bindParams.put("userName", userName);
        } else if (loginType == LoginType.FACEBOOK
                || loginType == LoginType.LINE) {
            bindParams.put("user_id", info.getUserId());
            bindParams.put("access_token", info.getToken()); // token
            bindParams.put("userName", userName);
        } else if (loginType == LoginType.EMAIL) {
            bindParams.put("passportToken", info.getToken()); // passportToken
        }
        return bindParams;
    }

    /**
     * 绑定渠道请求
     *
     * @param loginType   loginType
     * @param bindParams  params
     * @param bindAccountListener listener
     */
    private void bindRequest(final LoginType loginType, HashMap<String, String> bindParams, final OnBindAccountListener bindAccountListener) {
        final Activity lastActivity = AllinApiProxy.getLastActivity();
        // The loading overlay is shown only over a valid activity; both callbacks below remove it
        // when it exists.
        final LoadingView loadingView = NoneUtil.isValidActivity(lastActivity) ? LoadingView.show(lastActivity, true) : null;
        String platform = OverseaPlatformManager.getInstance().getPlatformByLoginType(loginType);
        KwaiHttp.ins().create(OverseaBindRequest.class)
                .bindAccount(ConstantHOST.getHostGame(), platform, AllinApiProxy.getAppID(), bindParams)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        if (loadingView != null) {
                            loadingView.removeSelf();
                        }
                        // result defaults to 0 when missing; callbackUpdateUI treats only 1 as
                        // success, so any other code, including a missing one, reaches
                        // onBindFailed.
                        int result = json.optInt("result");
                        String errorMsg = json.optString("error_msg", "");
                        BindResult bindResult = new BindResult(loginType, result, errorMsg, true);
                        callbackUpdateUI(bindResult, bindAccountListener);
                        AccountListenerManager.getInstance().onBindResult(bindResult);
                    }

                    @Override
                    public void onFailure(KwaiNetException ne) {
                        if (loadingView != null) {
                            loadingView.removeSelf();
                        }
                        // onBindFailed
                        BindResult bindResult = new BindResult(loginType, ne.getErrorCode(), ne.getMessage(), true);
                        callbackUpdateUI(bindResult, bindAccountListener);
                        AccountListenerManager.getInstance().onBindResult(bindResult);
                    }
                });
    }

    /**
     * 绑定返回接口回调
     *
     * @param bindResult bindResult
     * @param listener   listener
     */
    private void callbackUpdateUI(BindResult bindResult, OnBindAccountListener listener) {
        if (listener == null) {
            return;
        }
        // Code 1 is the success value shared with the server's result field; e.g. a response with
        // result 1 calls onBindSuccess and one with result 0 calls onBindFailed.
        if (bindResult.getCode() == 1) {
            listener.onBindSuccess();
        } else {
            listener.onBindFailed(bindResult);
        }
    }


    /**
     * Asks for confirmation before unbinding; with no valid activity it only logs and returns, so
     * neither the listener nor AccountListenerManager hears back.
     */
    public void unBindAccount(final LoginType loginType, final OnBindAccountListener onBindAccountListener) {
        Flog.d(TAG, "unBindAccount:" + loginType);
        // 获取activity
        Activity lastActivity = AllinApiProxy.getLastActivity();
        if (!NoneUtil.isValidActivity(lastActivity)) {
            Flog.d(TAG, "unBindAccount:" + loginType + "activity is invalid");
            return;
        }

        GoogleReport.report("allin_sdk_account_unbind_dialog_show",null);

        // hint
        String unbindContentStr = String.format(LanguageUtil.getString(AllinApiProxy.getContext(), "kwai_oversea_unbind_confirm_message"), getBindChannelNameByType(loginType));
        String hintTitleStr = LanguageUtil.getString(AllinApiProxy.getContext(), "kwai_oversea_hint_title");
        String hintCanelStr = LanguageUtil.getString(AllinApiProxy.getContext(), "kwai_oversea_hint_cancel");
        String submitStr = LanguageUtil.getString(AllinApiProxy.getContext(), "kwai_oversea_cancel_bind");
        Bundle unbindTipBundle = new Bundle();
        unbindTipBundle.putString("tip", hintTitleStr);
        unbindTipBundle.putString("message", unbindContentStr);
        UnbindTipDialogView unbindTipDialogView = new UnbindTipDialogView(unbindTipBundle);
        // The positive button carries the cancel text and only reports button 1; the unbind
        // request is sent only from the negative button, which reports button 0.
        unbindTipDialogView.setPositiveButton(hintCanelStr, new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Map<String,Object> extras = new HashMap<>();
                extras.put("button","1");
                GoogleReport.report("allin_sdk_account_unbind_dialog_click",extras);
            }
        });
        unbindTipDialogView.setNegativeButton(submitStr, new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Map<String,Object> extras = new HashMap<>();
                extras.put("button","0");
                GoogleReport.report("allin_sdk_account_unbind_dialog_click",extras);
                unBindRequest(loginType, onBindAccountListener);
            }
        });
        // The dialog is shown through KwaiFrameViewManager on the last activity; nothing is sent
        // to the server until a button is pressed.
        KwaiFrameViewManager.getInstance().add(lastActivity, unbindTipDialogView);
    }

    /**
     * 解绑请求
     *
     * @param loginType loginType
     * @param unBindAccountListener   listener
     */
    private void unBindRequest(final LoginType loginType, final OnBindAccountListener unBindAccountListener) {
        // loading
        final Activity lastActivity = AllinApiProxy.getLastActivity();
        final LoadingView loadingView = NoneUtil.isValidActivity(lastActivity) ? LoadingView.show(lastActivity, true) : null;

        // 解绑按钮埋点
        OverseaAccountBindManager.getInstance().reportBindClick(loginType, 1);

        String platform = OverseaPlatformManager.getInstance().getPlatformByLoginType(loginType);
        KwaiHttp.ins().create(OverseaUnBindRequest.class)
                .unBindAccount(ConstantHOST.getHostGame(), platform, AllinApiProxy.getAppID())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        if (loadingView != null) {
                            loadingView.removeSelf();
                        }
                        int result = json.optInt("result");
                        String errorMsg = json.optString("error_msg", "");
                        BindResult bindResult = new BindResult(loginType, result, errorMsg, true);
                        callbackUpdateUI(bindResult, unBindAccountListener);
                        // Unbind outcomes go to onUnBindResult, while the caller's listener gets
                        // the same onBindSuccess or onBindFailed calls as for a bind.
                        AccountListenerManager.getInstance().onUnBindResult(bindResult);
                    }

                    @Override
                    public void onFailure(KwaiNetException ne) {
                        if (loadingView != null) {
                            loadingView.removeSelf();
                        }
                        // onBindFailed
                        BindResult bindResult = new BindResult(loginType, ne.getErrorCode(), ne.getMessage(), false);
                        callbackUpdateUI(bindResult, unBindAccountListener);
                        AccountListenerManager.getInstance().onUnBindResult(bindResult);
                    }
                });
    }

    /**
     * 绑定/解绑结束上报点
     *
     * @param isBind true绑定，false解绑
     */
    public void reportBindOrUnbindResult(boolean isBind, int result, LoginType loginType) {
        Map<String,Object> extras = new HashMap<>();
        // The server's success code 1 is reported as 0 and any other code as is, e.g. result 1
        // becomes "0" and 10001 stays "10001"; a null type is reported as UNKNOWN.
        extras.put("result",String.valueOf(result == 1 ? 0 : result));
        if (loginType == null){
            loginType = LoginType.UNKNOWN;
        }
        // The value() of the type, not its platform(), is reported here.
        extras.put("loginType", loginType.value());
        GoogleReport.report(isBind ? "allin_sdk_account_bind_result"
                : "allin_sdk_account_unbind_result",
                extras);
    }

    /**
     * 埋点上报
     *
     * @param type 1解绑，0绑定
     */
    public void reportBindClick(LoginType loginType, int type) {
        Map<String,Object> extras = new HashMap<>();
        if(loginType == null){
            loginType = LoginType.UNKNOWN;
        }
        // Compares platform strings rather than enum values, so any type whose platform matches
        // Google, Facebook, Email, Line or Twitter gets that channel's number code, and others,
        // UNKNOWN included, get an empty bindType.
        String channel = loginType.platform();
        String bindType = "";
        if (channel.equals(LoginType.GOOGLE.platform())) {
            bindType = "7";
        } else if (channel.equals(LoginType.FACEBOOK.platform())) {
            bindType = "8";
        } else if (channel.equals(LoginType.EMAIL.platform())) {
            bindType = "10";
        } else if(channel.equals(LoginType.LINE.platform())){
            bindType = "12";
        } else if(channel.equals(LoginType.TWITTER.platform())){
            bindType = "13";
        }

        extras.put("channel", channel);
        // The code is sent under the key bingType, with clickType 0 for bind and 1 for unbind.
        extras.put("bingType", bindType);
        extras.put("clickType", "" + type);
        // loginType is the stored refresh login type for the current game id, added only when one
        // is stored.
        LoginType currentLoginType = GameTokenManager.getIns().getRefreshLoginType(AllinApiProxy.getContext(), OverseaUserManager.getInstance().getGameId());
        if (currentLoginType != null) {
            extras.put("loginType", currentLoginType.platform());
        }
        GoogleReport.report("allin_sdk_account_mannagement_click", extras);
    }

}
