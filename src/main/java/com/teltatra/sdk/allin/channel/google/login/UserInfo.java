/*
 * Wraps a user-info JSON object and turns its platform_account array into a map from each entry's
 * channel to its nickname, with missing fields read as empty strings.
 */
package com.teltatra.sdk.allin.channel.google.login;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private JSONObject userInfoJSON;

    public UserInfo(JSONObject userInfoJSON) {
        this.userInfoJSON = userInfoJSON;
    }

    public HashMap<String, String> getPlatformAccount() {
        HashMap<String, String> hashMap = new HashMap<>();
        if (userInfoJSON == null) {
            return hashMap;
        }
        JSONArray platformArr = userInfoJSON.optJSONArray("platform_account");
        if (platformArr == null) {
            return hashMap;
        }
        for (int i = 0; i < platformArr.length(); i++) {
            try {
                JSONObject object = platformArr.getJSONObject(i);
                // When two entries share a channel, the later one overwrites the earlier; an
                // element that is not an object is logged and skipped, so the rest still load.
                hashMap.put(object.optString("channel", ""),
                        object.optString("nickname", "")
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

}
