/*
 * Wraps a user info query in a loading state. It shows loading, asks AccountManagerModel for the
 * data and, on success, hands the info to the view before hiding loading. On failure it only hides
 * loading, so the view keeps its previous rows.
 */
package com.teltatra.sdk.allin.channel.google.acccount.bind.presenters;

import com.teltatra.sdk.allin.channel.google.acccount.bind.contracts.AccountManagerContract;
import com.teltatra.sdk.allin.channel.google.acccount.bind.models.AccountManagerModel;
import com.teltatra.sdk.allin.channel.google.user.infos.AllinUserInfo;
import com.teltatra.sdk.allin.channel.google.user.interfaces.QueryUserInfoListener;

public class AccountManagerPresenter implements AccountManagerContract.Presenter {

  private final static String TAG = "AccountManagerPresenter";

  private final AccountManagerContract.View mView;
  private final AccountManagerContract.Model mModel;

  public AccountManagerPresenter(AccountManagerContract.View view) {
    this.mView = view;
    this.mModel = new AccountManagerModel();
  }

  @Override
  public void queryUserInfo() {
    mView.showLoadingView();
    mModel.queryUserInfo(new QueryUserInfoListener() {
      @Override
      public void onSuccess(AllinUserInfo allinUserInfo) {
        mView.loadUserInfoSuccess(allinUserInfo);
        // Loading is hidden only after the view has rebuilt its list, so the indicator stays up
        // while the rows change.
        mView.dismissLoadingView();
      }

      @Override
      public void onFailed(int code, String message) {
        mView.dismissLoadingView();
      }
    });
  }
}
