/*
 * Runs a Google Sign-In in a short-lived activity and reports the outcome to the listener stored
 * by start. onCreate reads the server client id from manifest metadata, builds sign-in options
 * asking for an ID token and email, and launches the sign-in intent. The result arrives in
 * onActivityResult, which passes it to handleSignInResult to notify the listener. isUserCloseAct
 * records that a result has already been reported. onDestroy sends a cancel only when it is still
 * false, then clears the static listener.
 */
package com.teltatra.sdk.allin.channel.google.google;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.channel.google.login.ILoginResponse;
import com.teltatra.sdk.allin.channel.google.login.beans.ThreePartyLoginResultBean;

public class GoogleLoginActivity extends Activity {
    /**
     * Request code for the sign-in intent. onActivityResult ignores results with any other code.
     */
    private static final int RC_SIGN_IN = 9001;
    private String serverClientId;
    /**
     * Set true once a result or failure has gone to the listener. This stops onDestroy from also
     * sending onCancel.
     */
    private boolean isUserCloseAct = false;

    private static ILoginResponse response;

    private GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWebClientId();

        Flog.d(GoogleLoginRequest.CHANNEL, "ServerClientId:" + serverClientId);
        // If the GOOGLE_SERVER_CLIENT_ID metadata is missing or empty, the listener gets error
        // 10009 and the activity ends at once.
        if (TextUtils.isEmpty(serverClientId)) {
            if (response != null) {
                response.onFailed(10009, "google login missing parameter: [GOOGLE_SERVER_CLIENT_ID] in AndroidManifest.xml");
            }
            // Set before finish so the later onDestroy does not add a cancel after the failure.
            isUserCloseAct = true;
            finish();
            return;
        }
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // Signs the client out of its cached account before the sign-in intent is built.
        mGoogleSignInClient.signOut();

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        // Set first, so that whichever branch below runs, the finish at the end never leads to an
        // extra cancel in onDestroy.
        isUserCloseAct = true;
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Signed in successfully, show authenticated UI.
            Flog.d(GoogleLoginRequest.CHANNEL, "google login success:" + account.getId());
            if (response != null) {
                ThreePartyLoginResultBean threePartyLoginResultBean = new ThreePartyLoginResultBean();
                threePartyLoginResultBean.setToken(account.getIdToken());
                threePartyLoginResultBean.setUserId(account.getId());
                threePartyLoginResultBean.setUserName(account.getDisplayName());
                response.onSuccess(threePartyLoginResultBean);
            }

        } catch (ApiException e) {
            Flog.e(GoogleLoginRequest.CHANNEL, "google login signInResult:failed code="
                    + e.getStatusCode() + "&status:" + e.getStatus() + "&errorMsg:" +e.getStatusMessage());

            if (response != null) {
                // A cancelled sign-in maps to onCancel. Any other status becomes error 10007, with
                // the code in brackets; status 7, for example, gives a message starting "[7]:".
                if ( GoogleSignInStatusCodes.SIGN_IN_CANCELLED == e.getStatusCode()) {
                  response.onCancel();
                } else {
                  response.onFailed(10007, "[" + e.getStatusCode() + "]" + ":" + e.getMessage());
                }
            }
        } catch (Throwable e) {
            // Any other failure while reading the result is also reported as 10007, with the
            // throwable's message.
            Flog.e(GoogleLoginRequest.CHANNEL, "google login signInResult:failed throwable:" + e.getMessage());
            if (response != null) {
                response.onFailed(10007, e.getMessage());
            }
        }
        // Reached on every path, so the activity always closes after a sign-in result.
        finish();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // data is passed through even when the user backed out. In that case getResult throws
            // an ApiException, which handleSignInResult handles.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    public static boolean start(final Activity activity, final ILoginResponse response) {
        GoogleLoginActivity.response = response;
        activity.startActivity(new Intent(activity, GoogleLoginActivity.class));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the activity being destroyed before any result was reported, for example when it
        // closes while sign-in is still showing. That case is reported as a cancel.
        if (!isUserCloseAct && response != null) {
            response.onCancel();
        }
        response = null;
    }

    private void getWebClientId() {
        Bundle bundle = null;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            bundle = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, bundle stays null and serverClientId stays unset, which
            // onCreate reports as error 10009.
            e.printStackTrace();
        }
        // Bundle.get returns an Object. Appending "" turns a metadata value that is not a string
        // into its string form.
        if (bundle != null && bundle.get("GOOGLE_SERVER_CLIENT_ID") != null && TextUtils.isEmpty(serverClientId)) {
            serverClientId = bundle.get("GOOGLE_SERVER_CLIENT_ID") + "";
        }
    }
}
