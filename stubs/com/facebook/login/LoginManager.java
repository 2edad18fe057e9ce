package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;
import com.facebook.AuthenticationTokenClaims;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's LoginManager: starts the login screen (stand-in FacebookActivity)
 * and turns its answer into a LoginResult, a cancel or an error for the registered callback. A
 * user's id follows from the name; the access token ("EAA" + base64url of "userId:random") names
 * the user it was given to, which a server may check.
 */
public final class LoginManager {
    /** The request code the Facebook SDK uses for its login screen. */
    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 3600 * 1000;
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
        String user = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_USER);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK && user != null) {
            String userId = String.format("10%013d", user.hashCode() & 0x7fffffffL);
            String token = "EAA" + Base64.getUrlEncoder().withoutPadding()
                    .encodeToString((userId + ":" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));
            AccessToken accessToken = new AccessToken(token, userId, System.currentTimeMillis() + TOKEN_LIFETIME_MS);
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken, new AuthenticationToken(new AuthenticationTokenClaims(user))));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
