/*
 * Starts Facebook login by first logging out any current, unexpired session and then launching
 * FacebookLoginActivity with the caller's callback.
 */
package com.teltatra.sdk.allin.channel.google.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.channel.google.acccount.interfaces.IPluginAuthLoginCallback;
import com.teltatra.sdk.allin.channel.google.acccount.interfaces.IPluginAuthLoginRequest;

public class FacebookLoginImpl implements IPluginAuthLoginRequest {

    public static final String TAG = FacebookLoginImpl.class.getSimpleName();

    @Override
    public boolean init(Activity activity) {
        return true;
    }

    @Override
    public void executeAuth(Activity activity, Bundle param, IPluginAuthLoginCallback callback) {
        Flog.d(TAG, "begin facebook login...");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An expired token counts as logged out and is not cleared, so logOut only runs for a live
        // session.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        //退出facebook登录
        if (isLoggedIn) {
            LoginManager.getInstance().logOut();
            Flog.d(TAG, "facebook logout...");
        }
        // If starting the activity throws, only the stack trace is printed and this method does
        // not call the callback.
        try {
            FacebookLoginActivity.start(activity, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public Object invoke(String methodName, Object... params) {
        return null;
    }
}
