package com.teltatra.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.teltatra.sdk.allin.channel.google.login.ILoginRequest;
import com.teltatra.sdk.allin.channel.google.login.ILoginResponse;
import com.teltatra.sdk.allin.channel.google.login.OverseaPlatformManager;
import com.teltatra.sdk.allin.channel.google.login.beans.ThreePartyLoginResultBean;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

import java.util.Arrays;

/**
 * Google and Facebook sign-in plugins for the account tests (the channel's own ones are not in
 * this build): each sign-in answers the account set here at once, or fails with the code set.
 */
public final class SignIns {

    static String userId = "u-1";
    static String userName = "Ann";
    static int failCode;
    static String failMsg;

    private SignIns() {
    }

    /** Puts these plugins in place of the ones the channel loaded at init. */
    static void use() {
        OverseaPlatformManager.getInstance().loadLoginPlugin(Arrays.asList(Google.class.getName(), Facebook.class.getName()));
    }

    /** Signs in to Google. */
    public static class Google implements ILoginRequest {
        @Override
        public boolean execute(Activity activity, Bundle params, ILoginResponse response) {
            if (failCode != 0) {
                response.onFailed(failCode, failMsg);
            } else {
                ThreePartyLoginResultBean account = new ThreePartyLoginResultBean();
                account.setUserId(userId);
                account.setUserName(userName);
                account.setToken("token-" + userId);
                response.onSuccess(account);
            }
            return true;
        }

        @Override
        public LoginType getLoginType() {
            return LoginType.GOOGLE;
        }

        @Override
        public boolean appInstalled(Context context) {
            return true;
        }

        @Override
        public Object invoke(String key, Object... params) {
            return null;
        }
    }

    /** Signs in to Facebook. */
    public static class Facebook extends Google {
        @Override
        public LoginType getLoginType() {
            return LoginType.FACEBOOK;
        }
    }
}
