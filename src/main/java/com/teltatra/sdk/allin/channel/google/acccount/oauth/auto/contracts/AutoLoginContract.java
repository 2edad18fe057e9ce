/*
 * Contract for the auto login flow in a view, presenter and model split. The view (AutoLoginImpl)
 * calls Presenter.refreshToken, the presenter calls Model.refreshToken with a callback, and the
 * model's result comes back to the view through loginSuccess or loginFailed.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.auto.contracts;

import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.OAuthLoginCallback;

import org.json.JSONObject;

/**
 * @Description: 自动登录
 */
public class AutoLoginContract {
    /**
     * Implemented by the login source that receives the outcome.
     */
    public interface View {
        /**
         * 登录成功
         */
        void loginSuccess(JSONObject obj, LoginType realLoginType);

        /**
         * 登录失败
         */
        void loginFailed(int code, String message, LoginType realLoginType);
    }

    /**
     * Sits between the view and the model and passes the real login type through to the view.
     */
    public interface Presenter {
        /**
         * 请求业务后台刷新token
         *
         * @param gameId 业务后台请求参数
         * @param token  业务后台登录结果
         */
        void refreshToken(String gameId, String token, LoginType realLoginType);
    }

    /**
     * Makes the network request and reports through OAuthLoginCallback.
     */
    public interface Model {
        void refreshToken(String gameId, String token, LoginType realLoginType, OAuthLoginCallback callback);
    }
}
