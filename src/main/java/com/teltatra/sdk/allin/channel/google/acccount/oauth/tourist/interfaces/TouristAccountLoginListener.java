/*
 * Receives the outcome of the visitor account dialog.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.interfaces;

import org.json.JSONObject;

public interface TouristAccountLoginListener {

    void onSuccess(JSONObject data);

    void onCancel();

}
