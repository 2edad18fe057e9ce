/*
 * Implements Facebook login as an ILoginRequest. execute first logs out any current, unexpired
 * Facebook session. It then launches FacebookLoginActivity, which reports the result to the given
 * response.
 */
package com.teltatra.sdk.allin.channel.google.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.channel.google.login.ILoginRequest;
import com.teltatra.sdk.allin.channel.google.login.ILoginResponse;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

public class FacebookLoginRequest implements ILoginRequest {
    public static final String TAG = "FacebookLoginRequest";

    @Override
    public boolean execute(final Activity activity, final Bundle bundle, final ILoginResponse response) {
        Flog.d(TAG, "begin facebook login...");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An expired token does not count as logged in, so it is left as is and not logged out.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            LoginManager.getInstance().logOut();
            Flog.d(TAG, "facebook logout...");
        }
        try {
            // start always returns true, so execute returns false only when starting the activity
            // throws.
            return FacebookLoginActivity.start(activity, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.FACEBOOK;
    }

    @Override
    public Object invoke(final String action, final Object... params) {
        return null;
    }

    @Override
    public boolean appInstalled(final Context context) {
        //Facebook 登录不用判断是否有客户端
        return true;
    }
}
