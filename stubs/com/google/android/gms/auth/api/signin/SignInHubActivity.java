package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Google Sign-In's sign-in screen (in Play services). It shows nothing: it signs in
 * the Google account that the start names (-Dgoogle.account=alice@example.com) or a test names
 * (signInAs), and otherwise answers as a user who closed the account chooser (cancelled).
 */
public class SignInHubActivity extends Activity {
    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String EXTRA_EMAIL = "requestEmail";

    private static String account = System.getProperty("google.account", "");

    /** The Google account the next sign-ins sign in (an email address); null or "" for none. */
    public static void signInAs(String email) {
        account = email == null ? "" : email;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (account.isEmpty()) {
            setResult(RESULT_CANCELED,
                    new Intent().putExtra(GoogleSignIn.EXTRA_STATUS, GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        } else {
            Intent asked = getIntent();
            setResult(RESULT_OK, GoogleSignInAccount.signIn(account, asked.getStringExtra(EXTRA_SERVER_CLIENT_ID),
                    asked.getBooleanExtra(EXTRA_EMAIL, false)).toIntent());
        }
        finish();
    }
}
