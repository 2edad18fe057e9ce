/*
 * Runs the visitor login for the login frame and turns the server answer into an OAuthLoginResult
 * for the listener inherited from BaseOAuthLogin. login hides the frame, reports the click and
 * asks the presenter to make the request. The server answer comes back through the View methods.
 * If the server returns a visitor user name and password while visitor account creation is on, a
 * dialog shows them first. In that case the result is sent later by the dialog's listener, not by
 * loginSuccess. mNoUiLogin is set on each login call and is read by every result path and by
 * cancel handling.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthLoginResult;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.BaseOAuthLogin;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.contracts.TouristLoginContract;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.interfaces.TouristAccountLoginListener;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.presenters.TouristLoginPresenter;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.views.TouristsLoginView;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TouristOAuthLoginImpl extends BaseOAuthLogin implements TouristLoginContract.View {

    private static final String TAG = "TouristOAuthLoginImpl";

    /**
     * The presenter gets this object as its View, so the loading and result methods below are what
     * it calls back.
     */
    private final TouristLoginPresenter mLoginPresenter = new TouristLoginPresenter(this);

    /**
     * Kept from the most recent login call. It is copied into every result and decides what a
     * dialog cancel does.
     */
    private boolean mNoUiLogin;

    public TouristOAuthLoginImpl(KwaiFrameView frameView) {
        super(frameView);
    }

    @Override
    public void login(boolean noUiLogin) {
        if (getFrameView() != null) {
            // The frame stays hidden during the request. It is shown again only when the dialog is
            // cancelled while mNoUiLogin is false.
            KwaiFrameViewManager.getInstance().hide(getFrameView().getGroupId(), getFrameView().getViewId());
        }

        // Set before the request starts, because the callbacks read it when they build a result.
        mNoUiLogin = noUiLogin;

        Map<String, Object> params = new HashMap<>();
        params.put("position", "1");
        GoogleReport.loginReport("allin_sdk_guest_login_click", params);

        // 开始请求登录
        mLoginPresenter.touristLogin();
    }

    @Override
    public int getLoginBtnLayoutId() {
        Context context = getContext();
        return ResUtil.getLayout(context, "allin_google_sublogin_tourist");
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.VISITOR;
    }

    @Override
    public void showLoading() {
        if (getFrameView() != null)
            getFrameView().showLoading(false);
    }

    @Override
    public void dismissLoading() {
        if (getFrameView() != null)
            getFrameView().dismissLoading();
    }

    /**
     * 服务器成功返回
     */
    @Override
    public void loginSuccess(JSONObject loginResponse) {
        // When the dialog is shown, no sign-in result is reported here and the listener is not
        // called yet. The dialog's listener sends the result later.
        if (isShowTouristView(loginResponse)) { // 是否显示游客登录界面，不走登录回调，游客登录界面会返回给我们
            return;
        }
        // optInt gives 0 and optString gives "" when the key is missing, so a reply without these
        // fields still produces a result.
        int result = loginResponse.optInt("result");
        String errorMsg = loginResponse.optString("error_msg");

        // The report is sent before the listener check, so it goes out even when no listener is
        // set.
        TouristManager.getIns().reportTouristLogin(result, errorMsg);
        if (mAuthLoginResultListener != null) {
            OAuthLoginResult loginResult = new OAuthLoginResult(result, errorMsg, loginResponse, getLoginType());
            loginResult.setNoUiLogin(mNoUiLogin);
            loginResult.setAuthLoginSource(this);
            mAuthLoginResultListener.onResult(loginResult);
        }
    }

    /**
     * 服务器失败返回
     */
    @Override
    public void loginFailed(int errorCode, String errorMsg) {
        TouristManager.getIns().reportTouristLogin(errorCode, errorMsg);
        if (mAuthLoginResultListener != null) {
            // A failed result has no response body, so its data is null.
            OAuthLoginResult loginResult = new OAuthLoginResult(errorCode, errorMsg, null, getLoginType());
            loginResult.setNoUiLogin(mNoUiLogin);
            loginResult.setAuthLoginSource(this);
            mAuthLoginResultListener.onResult(loginResult);
        }
    }

    /**
     * 是否显示游客登录界面
     * create_account_for_visitor 为 false，或 game_cloud_user 中账号密码为空时，不显示游客登录界面，走登录结果回调
     *
     * @return true-已显示游客登录界面
     */
    private boolean isShowTouristView(JSONObject loginResponse) {
        // The three checks run in order, and any one of them sends the normal result. For example,
        // user "abc" with an empty password makes this return false, and loginSuccess then
        // delivers the response as is.
        if (!AllinApiProxy.isCreateAccountForVisitor()) {
            Flog.d(TAG, "isShowTouristView create_account_for_visitor is false");
            return false;
        }
        JSONObject gameCloudUser = loginResponse.optJSONObject("game_cloud_user");
        if (gameCloudUser == null) {
            Flog.d(TAG, "isShowTouristView game_cloud_user is null");
            return false;
        }
        String userName = gameCloudUser.optString("user", "");
        String password = gameCloudUser.optString("password", "");

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            Flog.d(TAG, "isShowTouristView userName or password is null");
            return false;
        }
        showTouristView(userName, password);
        return true;
    }


    private void showTouristView(String userName, String password) {
        // The dialog is attached to the last activity known to AllinApiProxy, not to
        // getActivity().
        Activity activity = AllinApiProxy.getLastActivity();
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        // The view receives the credentials only through this bundle.
        bundle.putString("user_psd", password);
        TouristsLoginView touristView = new TouristsLoginView(bundle);
        touristView.setTouristAccountLoginListener(new TouristAccountLoginListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // Unlike loginSuccess and loginFailed, this path calls no reportTouristLogin. The
                // dialog's own data becomes the result payload.
                if (mAuthLoginResultListener != null) {
                    int result = data.optInt("result");
                    String errorMsg = data.optString("error_msg");

                    OAuthLoginResult loginResult = new OAuthLoginResult(result, errorMsg, data, getLoginType());
                    loginResult.setNoUiLogin(mNoUiLogin);
                    loginResult.setAuthLoginSource(TouristOAuthLoginImpl.this);
                    mAuthLoginResultListener.onResult(loginResult);
                }
            }

            @Override
            public void onCancel() {
                // In no-UI mode there is no frame to go back to. The cancel is sent through
                // loginFailed, so it is reported and delivered with code 10001.
                if (mNoUiLogin) {
                    loginFailed(10001, "login cancel by user");
                } else {
                    if (getFrameView() != null) {
                        // Shows the frame hidden in login again, so the user can pick another way
                        // to sign in. No result is sent to the listener.
                        KwaiFrameViewManager.getInstance().show(getFrameView().getGroupId(), getFrameView().getViewId());
                    }
                    ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "kwai_oversea_login_cancel_tips"));
                }
            }
        });
        // The listener is set before the view is added, so a quick success or cancel is not
        // missed.
        KwaiFrameViewManager.getInstance().add(activity, touristView);
        GoogleReport.loginReport("allin_sdk_tourist_account_dialog_show", null);
    }


}
