/*
 * Runs the user-info query through OverseaUserManager and reduces its outcome to a plain success
 * or failure on the given callback.
 */
package com.teltatra.sdk.allin.channel.google.login.accountmanager.models;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.channel.google.login.OverseaUserManager;
import com.teltatra.sdk.allin.channel.google.login.accountmanager.contracts.AccountManagerContract;

import org.json.JSONObject;

/**
 * 描述：账号管理model
 */
public class AccountManagerModel implements AccountManagerContract.Model {

    private static final String TAG = "AccountManagerModel";
    @Override
    public void queryUserInfo(AccountManagerContract.QueryUserInfoCallback callback) {
        // The response JSON and the network exception are both dropped. The callback is used
        // without a null check, so callers must pass a non-null one.
        OverseaUserManager.getInstance().queryUserInfo(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(KwaiNetException e) {
                callback.onFailed();
            }
        });
    }
}
