/*
 * Holds the outcome of one login: a code, a login type, an optional message and the server's JSON
 * response. The JSON constructors always add an isLoginByRefreshToken flag, creating the object if
 * it was null. The message constructor leaves the JSON null. Getters read game_token, game_id and
 * error_msg from the JSON and return "" when a key is absent. When the JSON is null, an empty
 * object stands in.
 */
package com.teltatra.sdk.allin.channel.google.login;

import android.text.TextUtils;

import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult {

    private int code;
    private String msg;
    private JSONObject loginResponseJSON;
    private LoginType loginType;

    private boolean isServerCallback;

    public int getCode() {
        return code;
    }

    public LoginResult(LoginType loginType, int code, JSONObject loginResponseJSON, boolean isServerCallback) {
        // Defaults isLoginByRefreshToken to false.
        this(loginType, code, loginResponseJSON,isServerCallback,false);
    }

    public LoginResult(LoginType loginType, int code, JSONObject loginResponseJSON, boolean isServerCallback,boolean isLoginByRefreshToken) {
        this.code = code;
        this.loginType = loginType;
        this.loginResponseJSON = loginResponseJSON;
        this.isServerCallback = isServerCallback;
        // Adds the flag to the JSONObject the caller passed in, so the caller's object gains the
        // isLoginByRefreshToken key.
        putExtraIntoLoginResponse(isLoginByRefreshToken);
    }

    /**
     * Leaves loginResponseJSON null, so no isLoginByRefreshToken key exists and the JSON getters
     * read an empty object.
     */
    public LoginResult(LoginType loginType, int code, String msg) {
        this.code = code;
        this.loginType = loginType;
        this.msg = msg;
    }

    private void putExtraIntoLoginResponse(boolean isLoginByRefreshToken){
        if(loginResponseJSON == null){
            loginResponseJSON = new JSONObject();
        }
        try {
            loginResponseJSON.put("isLoginByRefreshToken",isLoginByRefreshToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getMsg() {
        if (TextUtils.isEmpty(msg)) {
            // Fills msg from error_msg on first use and keeps it once it is non-empty. If
            // error_msg is missing, msg becomes "" and is read again on the next call.
            msg = getLoginResponseJSON().optString("error_msg", "");
        }
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getGameToken() {
        return getLoginResponseJSON().optString("game_token", "");
    }

    public String getGameID() {
        return getLoginResponseJSON().optString("game_id", "");
    }

    public JSONObject getLoginResponseJSON() {
        if(loginResponseJSON == null){
            // A new empty object is returned on each call when there is no JSON, so anything put
            // into it is not kept.
            return new JSONObject();
        }
        return loginResponseJSON;
    }

    public LoginType getLoginTypeEnum(){
        if(loginType == null){
            // Returns UNKNOWN for a null type. getLoginType returns "" in the same case.
            return LoginType.UNKNOWN;
        }
        return loginType;
    }

    public String getLoginType() {
        if(loginType != null){
            return loginType.platform();
        }
        return "";
    }


    @Override
    public String toString() {
        // Prints the msg field as it is, which can be null when getMsg has not been called.
        return "LoginResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", loginResponseJSON=" + loginResponseJSON +
                ", loginType=" + getLoginType() +
                '}';
    }
}
