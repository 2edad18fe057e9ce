package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In's entry point: a client for the options, and the account (or the
 * failure) the sign-in screen (stand-in internal.SignInHubActivity) answered with.
 */
public final class GoogleSignIn {
    /** Where the sign-in screen puts its status code when it signs nobody in. */
    static final String EXTRA_STATUS = "googleSignInStatus";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = GoogleSignInAccount.fromIntent(data);
        if (account != null) {
            return Tasks.forResult(account);
        }
        int status = data == null ? GoogleSignInStatusCodes.INTERNAL_ERROR
                : data.getIntExtra(EXTRA_STATUS, GoogleSignInStatusCodes.INTERNAL_ERROR);
        return Tasks.forException(new ApiException(new Status(status, null)));
    }
}
