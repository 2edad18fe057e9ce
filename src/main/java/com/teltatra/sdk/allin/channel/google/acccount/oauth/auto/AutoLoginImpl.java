/*
 * Auto login without UI input: login() reads the cached game id, token and login type from
 * AutoLoginHelper, reports that a local token was used, and asks the presenter to refresh the
 * token. The presenter calls back loginSuccess or loginFailed, and each builds an OAuthLoginResult
 * tagged with the real login type, the no-UI flag and this object as source, then hands it to the
 * listener from BaseOAuthLogin.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.auto;

import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthLoginResult;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.auto.contracts.AutoLoginContract;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.auto.presenters.AutoLoginPresenter;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.BaseOAuthLogin;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

import org.json.JSONObject;

/**
 * @Description: 自动登录
 */
public class AutoLoginImpl extends BaseOAuthLogin implements AutoLoginContract.View {

    private final AutoLoginPresenter mLoginPresenter;
    /**
     * Saved by login() and read later by the asynchronous callbacks, so an overlapping second
     * login() overwrites the flag used by the first result.
     */
    private boolean mNoUiLogin;

    public AutoLoginImpl(KwaiFrameView frameView) {
        super(frameView);
        mLoginPresenter = new AutoLoginPresenter(this);
    }

    @Override
    public void login(boolean noUiLogin) {
        mNoUiLogin = noUiLogin;
        // Values are not checked: with an empty cache the empty game id and token are still sent
        // to the server.
        String gameId = AutoLoginHelper.getInstance().getCachedGameId();
        String token = AutoLoginHelper.getInstance().getCacheToken();
        LoginType loginType = AutoLoginHelper.getInstance().getCacheLoginType();
        // The report is sent before the network call, so it counts attempts, not outcomes.
        GoogleReport.reportLocalToken(true, loginType);
        mLoginPresenter.refreshToken(gameId, token, loginType);
    }

    @Override
    public LoginType getLoginType() {
        // Identifies this login source as AUTO; the method that first produced the token travels
        // separately as realLoginType.
        return LoginType.AUTO;
    }

    /**
     * 自动登录成功
     */
    @Override
    public void loginSuccess(JSONObject obj, LoginType realLoginType) {
        // A response without "result" gives 0, and one without "error_msg" gives an empty message.
        int result = obj.optInt("result");
        String errorMsg = obj.optString("error_msg", "");
        // With no listener attached, the result is dropped silently.
        if (mAuthLoginResultListener != null) {
            OAuthLoginResult oAuthLoginResult = new OAuthLoginResult(result, errorMsg, obj, realLoginType);
            oAuthLoginResult.setNoUiLogin(mNoUiLogin);
            oAuthLoginResult.setAuthLoginSource(this);
            mAuthLoginResultListener.onResult(oAuthLoginResult);
        }
    }

    /**
     * 自动登录失败
     */
    @Override
    public void loginFailed(int code, String message, LoginType realLoginType) {
        if (mAuthLoginResultListener != null) {
            // A failure carries no response data, so the JSON part is null.
            OAuthLoginResult oAuthLoginResult = new OAuthLoginResult(code, message, null, realLoginType);
            oAuthLoginResult.setNoUiLogin(mNoUiLogin);
            oAuthLoginResult.setAuthLoginSource(this);
            mAuthLoginResultListener.onResult(oAuthLoginResult);
        }
    }

    @Override
    public int getLoginBtnLayoutId() {
        // 0 means this source supplies no login button layout.
        return 0;
    }
}
