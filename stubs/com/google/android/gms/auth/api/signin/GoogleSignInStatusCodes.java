package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's status codes (the ones the SDK and the stand-ins use).
 */
public final class GoogleSignInStatusCodes {
    /** A failure inside Play services (e.g. no answer from the sign-in screen). */
    public static final int INTERNAL_ERROR = 8;
    /** The user closed the sign-in screen. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
