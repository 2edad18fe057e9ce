/*
 * Fetches the current user's info: it reads the app ID, game ID and game token at call time and
 * passes them to OverseaUserInfoManager, then relays success or failure to the caller's listener.
 */
package com.teltatra.sdk.allin.channel.google.acccount.bind.models;

import com.teltatra.sdk.allin.channel.google.acccount.OverseaOAuthManager;
import com.teltatra.sdk.allin.channel.google.acccount.bind.contracts.AccountManagerContract;
import com.teltatra.sdk.allin.channel.google.user.OverseaUserInfoManager;
import com.teltatra.sdk.allin.channel.google.user.infos.AllinUserInfo;
import com.teltatra.sdk.allin.channel.google.user.interfaces.QueryUserInfoListener;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;

public class AccountManagerModel implements AccountManagerContract.Model {

  private final static String TAG = "AccountManagerModel";

  @Override
  public void queryUserInfo(QueryUserInfoListener callback) {
    // Values are read on each call rather than kept in fields, so each request sends the currently
    // stored ones.
    String appID = AllinApiProxy.getAppID();
    String gameId = OverseaOAuthManager.getInstance().getGameId();
    String token = OverseaOAuthManager.getInstance().getGameToken();
    // The wrapper forwards both outcomes unchanged and skips a null callback, so a caller may pass
    // null without a crash.
    OverseaUserInfoManager.getInstance().requestUserInfo(appID, gameId, token, new QueryUserInfoListener() {
      @Override
      public void onSuccess(AllinUserInfo allinUserInfo) {
        if (callback != null) {
          callback.onSuccess(allinUserInfo);
        }
      }

      @Override
      public void onFailed(int code, String message) {
        if (callback != null) {
          callback.onFailed(code, message);
        }
      }
    });
  }
}
