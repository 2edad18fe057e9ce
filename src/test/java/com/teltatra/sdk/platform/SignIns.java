package com.teltatra.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.teltatra.sdk.allin.channel.google.login.ILoginRequest;
import com.teltatra.sdk.allin.channel.google.login.ILoginResponse;
import com.teltatra.sdk.allin.channel.google.login.OverseaPlatformManager;
import com.teltatra.sdk.allin.channel.google.login.beans.ThreePartyLoginResultBean;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * Google and Facebook sign-in plugins for the account tests, in place of the channel's own: each
 * sign-in answers the account set here at once, with a token of the form the sign-in stand-ins
 * give (an unsigned ID token naming the user, an access token naming its owner), or fails with the
 * code set.
 */
public final class SignIns {

    static String userId = "u-1";
    static String userName = "Ann";
    static int failCode;
    static String failMsg;

    private SignIns() {
    }

    private static String base64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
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
                account.setToken(token());
                response.onSuccess(account);
            }
            return true;
        }

        String token() {
            String payload = "{\"iss\":\"https://accounts.google.com\",\"aud\":\"game\",\"sub\":\"" + userId + "\"}";
            return base64("{\"alg\":\"none\"}") + "." + base64(payload) + ".";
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
        String token() {
            return "EAA" + base64(userId + ":test");
        }

        @Override
        public LoginType getLoginType() {
            return LoginType.FACEBOOK;
        }
    }
}
