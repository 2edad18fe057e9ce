/*
 * Presenter for auto login: it owns a new AutoLoginModel, starts the token refresh on it, and
 * turns the model's success or failure callback into loginSuccess or loginFailed on the view,
 * always passing on the login type it was given.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.auto.presenters;

import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.auto.contracts.AutoLoginContract;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.auto.models.AutoLoginModel;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.OAuthLoginCallback;

import org.json.JSONObject;

/**
 * @Description: 自动登录的presenter
 */
public class AutoLoginPresenter implements AutoLoginContract.Presenter {
    private static final String TAG = "AutoLoginPresenter";
    private final AutoLoginContract.View mView;
    private final AutoLoginContract.Model mModel;

    public AutoLoginPresenter(AutoLoginContract.View view) {
        mView = view;
        // The model is fixed to AutoLoginModel, so each presenter uses its own instance.
        mModel = new AutoLoginModel();
    }

    @Override
    public void refreshToken(String gameId, String token, final LoginType realType) {
        // realType is captured by the callback so the view gets the same login type that started
        // the request.
        mModel.refreshToken(gameId, token, realType, new OAuthLoginCallback() {
            @Override
            public void success(JSONObject data) {
                // The view comes from the constructor; with a null view, results are dropped.
                if (mView != null) {
                    mView.loginSuccess(data, realType);
                }
            }

            @Override
            public void failed(int code, String message) {
                if (mView != null) {
                    mView.loginFailed(code, message, realType);
                }
            }
        });
    }
}
