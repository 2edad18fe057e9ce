/*
 * Groups the three interfaces of the visitor login. The View shows loading and receives the
 * outcome, the Presenter starts the login, and the Model makes the request and answers through an
 * OAuthLoginCallback.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.contracts;

import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.OAuthLoginCallback;

import org.json.JSONObject;

public class TouristLoginContract {

    public interface View {
        void showLoading();

        void dismissLoading();

        /**
         * Gets the raw server JSON. Deciding whether the login succeeded is left to the View.
         */
        void loginSuccess(JSONObject result);

        void loginFailed(int errorCode, String errorMsg);
    }

    public interface Presenter {
        void touristLogin();
    }

    public interface Model {
        void touristLogin(OAuthLoginCallback callback);
    }


}
