/*
 * Runs one Facebook login inside a short-lived activity and hands the outcome to the listener
 * passed to start. start stores the listener in a static field and launches the activity. onCreate
 * registers a callback with the Facebook LoginManager and then opens the login flow. Facebook's
 * result comes back through onActivityResult, which the CallbackManager routes to that callback.
 * Each callback branch reports to the listener and then finishes, and finish clears the static
 * listener.
 */
package com.teltatra.sdk.allin.channel.google.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.channel.google.login.ILoginResponse;
import com.teltatra.sdk.allin.channel.google.login.beans.ThreePartyLoginResultBean;

import java.util.Arrays;

public class FacebookLoginActivity extends Activity {
    /**
     * Created in onCreate before login starts. onActivityResult needs it so Facebook's result
     * reaches the registered callback.
     */
    private CallbackManager mCallbackManager;

    private static final String EMAIL = "email";
    private static final String USER_POSTS = "user_posts";
    private static final String AUTH_TYPE = "rerequest";

    /**
     * Static so start can hand the listener to the activity instance it launches. Only one login
     * can be pending: a second start replaces the first listener.
     */
    private static ILoginResponse response;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding none of the three callbacks in onCreate would ever run, and the
        // listener would get no result.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Flog.e(FacebookLoginRequest.TAG, "onSuccess:" + loginResult.getAccessToken());
                // The listener is notified before finish, because finish sets the static listener
                // to null.
                loginSuccess(loginResult);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onCancel() {
                loginCancel();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            @Override
            public void onError(FacebookException exception) {
                loginFail(exception.getMessage());
                //执行失败处理
                finish();
            }
        });
        // Asks only for the email read permission. The login UI's result returns through
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(EMAIL));
    }

    private void loginSuccess(LoginResult loginResult) {
        Flog.e(FacebookLoginRequest.TAG, "facebook have login success");
        if (response != null) {
            ThreePartyLoginResultBean threePartyLoginResultBean = new ThreePartyLoginResultBean();
            threePartyLoginResultBean.setToken(loginResult.getAccessToken().getToken());
            threePartyLoginResultBean.setUserId(loginResult.getAccessToken().getUserId());
            //有认证令牌时才能获取用户名
            if(loginResult.getAuthenticationToken() != null && loginResult.getAuthenticationToken().getClaims() != null){
                threePartyLoginResultBean.setUserName(loginResult.getAuthenticationToken().getClaims().getName());
            }
            response.onSuccess(threePartyLoginResultBean);
        }
    }

    private void loginCancel() {
        Flog.e(FacebookLoginRequest.TAG, "facebook have login cancel");
        if (response != null) {
            response.onCancel();
        }
    }

    private void loginFail(String errorMsg) {
        Flog.e(FacebookLoginRequest.TAG, "facebook have login error:" + errorMsg);
        if (response != null) {
            // A Facebook error reaches the listener as error number 10010 with the exception's
            // message.
            response.onFailed(10010, errorMsg);
        }
    }

    public static boolean start(final Activity activity, final ILoginResponse response) {
        FacebookLoginActivity.response = response;
        activity.startActivity(new Intent(activity, FacebookLoginActivity.class));
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The listener is cleared after every finish, so a later login cannot reach the previous
        // caller's listener.
        response = null;
    }

}
