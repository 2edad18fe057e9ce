/*
 * Runs the anonymous login flow between a view and a model. touristLogin shows the view's loading
 * state, then passes a callback to the TouristLoginModel created in the constructor. On either
 * outcome the callback dismisses loading before it reports the success data or the failure code
 * and message. A null view skips all UI calls, but the model request still runs.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.presenters;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.OAuthLoginCallback;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.contracts.TouristLoginContract;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.models.TouristLoginModel;

import org.json.JSONObject;

public class TouristLoginPresenter implements TouristLoginContract.Presenter{

    private static final String TAG = "TouristLoginPresenter";

    private final TouristLoginContract.View mView;
    private final TouristLoginContract.Model mModel;

    public TouristLoginPresenter(TouristLoginContract.View view){
        mView = view;
        mModel = new TouristLoginModel();
    }

    @Override
    public void touristLogin() {
        Flog.d(TAG, "start tourist login");
        if(mView != null){
            mView.showLoading();
        }
        // Both branches dismiss loading before reporting, so the indicator is cleared whichever
        // way the request ends.
        mModel.touristLogin(new OAuthLoginCallback() {
            @Override
            public void success(JSONObject loginData) {
                if(mView != null){
                    mView.dismissLoading();
                    mView.loginSuccess(loginData);
                }
            }

            @Override
            public void failed(int code, String msg) {
                if(mView != null){
                    mView.dismissLoading();
                    mView.loginFailed(code, msg);
                }
            }
        });
    }
}
