/*
 * Owns its own AccountManagerModel and drives the view around a user-info query: the loading
 * indicator is shown before the request and dismissed when either callback arrives.
 */
package com.teltatra.sdk.allin.channel.google.login.accountmanager.presenters;

import com.teltatra.sdk.allin.channel.google.login.accountmanager.contracts.AccountManagerContract;
import com.teltatra.sdk.allin.channel.google.login.accountmanager.models.AccountManagerModel;

/**
 * 描述：账号管理presenter
 */
public class AccountManagerPresenter implements AccountManagerContract.Presenter {

    private static final String TAG = "AccountManagerPresenter";
    private final AccountManagerContract.View mView;
    private final AccountManagerContract.Model mModel;
    public AccountManagerPresenter(AccountManagerContract.View view){
        mView = view;
        mModel = new AccountManagerModel();
    }

    @Override
    public void queryUserInfo() {
        mView.showLoadingView();
        mModel.queryUserInfo(new AccountManagerContract.QueryUserInfoCallback() {
            @Override
            public void onSuccess() {
                // The view rebuilds its list before the loading indicator goes away.
                mView.bindSuccess();
                mView.dismissLoadingView();
            }

            @Override
            public void onFailed() {
                // Failure only hides the loading indicator. bindFailed is not called, so a failed
                // query shows no message.
                mView.dismissLoadingView();
            }
        });
    }
}
