package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's login screen. It shows nothing: it logs in the Facebook user
 * the start names (-Dfacebook.account="Bob Builder") or a test names (signInAs); it fails with
 * the error the start names (-Dfacebook.error=...) or a test names (failWith); otherwise it answers
 * as a user who closed the screen (cancelled).
 */
public class FacebookActivity extends Activity {
    public static final String EXTRA_USER = "facebook.user";
    public static final String EXTRA_ERROR = "facebook.error";

    private static String account = System.getProperty("facebook.account", "");
    private static String error = System.getProperty("facebook.error", "");

    /** The Facebook user (a name) the next logins log in; null or "" for none. */
    public static void signInAs(String name) {
        account = name == null ? "" : name;
    }

    /** The error the next logins fail with; null or "" for none. */
    public static void failWith(String message) {
        error = message == null ? "" : message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!error.isEmpty()) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, error));
        } else if (!account.isEmpty()) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER, account));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
