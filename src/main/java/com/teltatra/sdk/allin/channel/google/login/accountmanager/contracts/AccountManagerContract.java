/*
 * Groups the presenter, model and view interfaces of the account management screen: the presenter
 * starts a user-info query, the model runs it and answers through QueryUserInfoCallback, and the
 * view receives loading and bind-outcome calls.
 */
package com.teltatra.sdk.allin.channel.google.login.accountmanager.contracts;

import com.teltatra.sdk.allin.channel.google.BindResult;

/**
 * 描述：账号管理契约接口
 */
public class AccountManagerContract {

    public interface Presenter{
        void queryUserInfo();
    }

    public interface Model{
        void queryUserInfo(QueryUserInfoCallback callback);
    }

    public interface View {
        void showLoadingView();
        void dismissLoadingView();
        void bindSuccess();
        void bindFailed(BindResult result, boolean isBind);
    }

    public interface QueryUserInfoCallback{
        void onSuccess();
        void onFailed();
    }
}
