/*
 * Reports a login as a JSON result, or an error code and message.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.base;

import org.json.JSONObject;

public interface OAuthLoginCallback {
    void success(JSONObject result);

    void failed(int errorCode, String errorMsg);
}
