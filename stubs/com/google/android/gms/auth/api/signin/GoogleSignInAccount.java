package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for Google Sign-In's account: the signed-in user's id, name and ID token. The ID token
 * is an unsigned JWT ("header.payload.") whose payload names the issuer, the audience (the server
 * client id), the user (sub), email and name, as a server reads them.
 */
public final class GoogleSignInAccount {
    private static final String EXTRA_ID = "googleSignInAccount.id";
    private static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";
    private static final String EXTRA_NAME = "googleSignInAccount.displayName";

    private final String id;
    private final String idToken;
    private final String displayName;

    private GoogleSignInAccount(String id, String idToken, String displayName) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
    }

    /** The account of this email address, signed in for the options' server client id. */
    static GoogleSignInAccount signIn(String email, String serverClientId, boolean withEmail) {
        String id = String.format("1%020d", email.hashCode() & 0x7fffffffL);
        String name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        String idToken = null;
        if (serverClientId != null) {
            try {
                JSONObject payload = new JSONObject().put("iss", "https://accounts.google.com")
                        .put("aud", serverClientId).put("sub", id).put("name", name);
                if (withEmail) {
                    payload.put("email", email);
                }
                idToken = base64("{\"alg\":\"none\"}") + "." + base64(payload.toString()) + ".";
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return new GoogleSignInAccount(id, idToken, name);
    }

    private static String base64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    Intent toIntent() {
        return new Intent().putExtra(EXTRA_ID, id).putExtra(EXTRA_ID_TOKEN, idToken).putExtra(EXTRA_NAME, displayName);
    }

    /** The account a sign-in screen's answer carries, or null. */
    static GoogleSignInAccount fromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        return id == null ? null
                : new GoogleSignInAccount(id, data.getStringExtra(EXTRA_ID_TOKEN), data.getStringExtra(EXTRA_NAME));
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }
}
