/*
 * Parses the server's login answer into the account fields and turns them back into JSON for the
 * game. Every field starts as "", so a user that never logged in reports an empty id.
 */
package com.teltatra.sdk.allin.core.data;

import com.teltatra.sdk.allin.core.utils.KwaiJSON;

import org.json.JSONObject;

/**
 * The logged-in account, read from the server's login answer (game_id, game_token, ...).
 */
public class AllinSDKUserData {
    private String sdkUserId = "";
    private String sdkToken = "";
    private String loginType = "";
    private String uid = "";
    private String extension = "";

    public void parseJson(JSONObject loginJson) {
        // A null answer leaves all fields as they were, keeping any earlier login.
        if (loginJson == null) {
            return;
        }
        // A missing key reads as "", which isLoginSuccess in AllinDataManager treats as not logged
        // in.
        sdkUserId = loginJson.optString("game_id", "");
        sdkToken = loginJson.optString("game_token", "");
        loginType = loginJson.optString("loginType", "");
        uid = loginJson.optString("uid", "");
        // the whole login answer (with loginType and loginTypeValue), read back by the platform's reports
        extension = loginJson.toString();
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getUid() {
        return uid;
    }

    public String getExtension() {
        return extension;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        // The output uses the SDK's own key names, not the server's: game_id comes out as
        // sdkUserId.
        KwaiJSON.put(json, "sdkUserId", sdkUserId);
        KwaiJSON.put(json, "sdkToken", sdkToken);
        KwaiJSON.put(json, "loginType", loginType);
        KwaiJSON.put(json, "uid", uid);
        KwaiJSON.put(json, "extension", extension);
        return json;
    }
}
