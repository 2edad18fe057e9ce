/*
 * Groups the roles of the account manager screen: the view shows and hides loading and receives
 * user info, the presenter starts the query, the model fetches it.
 */
package com.teltatra.sdk.allin.channel.google.acccount.bind.contracts;

import com.teltatra.sdk.allin.channel.google.user.infos.AllinUserInfo;
import com.teltatra.sdk.allin.channel.google.user.interfaces.QueryUserInfoListener;

public class AccountManagerContract {

  public interface View {

    void showLoadingView();

    void loadUserInfoSuccess(AllinUserInfo allinUserInfo);

    void dismissLoadingView();

  }

  public interface Presenter {
    void queryUserInfo();
  }

  public interface Model {
    void queryUserInfo(QueryUserInfoListener listener);
  }
}
