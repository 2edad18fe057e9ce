/*
 * Turns the JSON of a successful platform login into typed account fields and keeps the raw object
 * for getLoginJSON. Each string getter returns an empty string instead of null, and toJSON exports
 * only the four extracted fields.
 */
package com.teltatra.sdk.allin.platform.allin.account;

import android.text.TextUtils;

import com.teltatra.sdk.allin.core.utils.KwaiJSON;

import org.json.JSONObject;

public class AllinUserResult {

    private String sdkUserId = "";
    private String sdkToken = "";
    private String loginType = "";
    private boolean newUser;
    private JSONObject loginJSON;

    /**
     * loginResultJSON must be non-null, because optString runs on it before any null check; a
     * missing game_id, game_token or loginType becomes an empty string, and a missing new_user
     * becomes false.
     */
    public AllinUserResult(JSONObject loginResultJSON) {
        sdkUserId = loginResultJSON.optString("game_id", "");
        sdkToken = loginResultJSON.optString("game_token", "");
        newUser = loginResultJSON.optBoolean("new_user", false);//是否新用户

        //登录类型
        loginType = loginResultJSON.optString("loginType", "");
        loginJSON = loginResultJSON;
        if (loginJSON == null) {
            loginJSON = new JSONObject();
        }
    }

    public String getSdkUserId() {
        if (TextUtils.isEmpty(sdkUserId)) {
            return "";
        }
        return sdkUserId;
    }

    public String getSdkToken() {
        if (TextUtils.isEmpty(sdkToken)) {
            return "";
        }
        return sdkToken;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public String getLoginType() {
        if (TextUtils.isEmpty(loginType)) {
            return "";
        }
        return loginType;
    }

    public JSONObject getLoginJSON() {
        if (loginJSON == null) {
            return new JSONObject();
        }
        return loginJSON;
    }

    /**
     * Keys are renamed, so game_id comes out as sdkUserId, and the raw login JSON is left out.
     */
    public JSONObject toJSON() {
        JSONObject userResultJSON = new JSONObject();
        KwaiJSON.put(userResultJSON, "sdkUserId", sdkUserId);
        KwaiJSON.put(userResultJSON, "sdkToken", sdkToken);
        KwaiJSON.put(userResultJSON, "loginType", loginType);
        KwaiJSON.put(userResultJSON, "newUser", newUser);
        return userResultJSON;
    }
}
