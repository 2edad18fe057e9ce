/*
 * Mutable holder for one login outcome: code, message, the raw JSON the server returned, the login
 * type, whether the login ran without UI, and the login implementation that produced it. The
 * no-arg constructor starts at code -1 with an empty message and no data, and getters fill in
 * defaults so callers need not null-check. Game token and game ID are not stored; they are read
 * out of the raw server JSON on each call.
 */
package com.teltatra.sdk.allin.channel.google.acccount.beans;

import android.text.TextUtils;

import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.auto.AutoLoginImpl;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.BaseOAuthLogin;

import org.json.JSONObject;

public class OAuthLoginResult {
    private int code;
    private String msg;
    private JSONObject serverRawData;
    /**
     * Starts as UNKNOWN, but the four-argument constructor or setLoginType can store null, which
     * getLoginType maps back to UNKNOWN.
     */
    private LoginType loginType = LoginType.UNKNOWN;


    private boolean noUiLogin;//是否是无UI登陆
    private BaseOAuthLogin authLoginSource;

    public OAuthLoginResult() {
        this.code = -1;
        this.msg = "";
        this.serverRawData = null;
    }


    public OAuthLoginResult(int code, String msg, JSONObject serverRawData, LoginType loginType) {
        this.code = code;
        this.msg = msg;
        this.serverRawData = serverRawData;
        this.loginType = loginType;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Stores the empty object it creates, so later calls return that same instance and keys put
     * into it persist; toString then shows {} rather than null.
     */
    public JSONObject getServerRawData() {
        if (serverRawData == null) {
            serverRawData = new JSONObject();
        }
        return serverRawData;
    }

    public void setServerRawData(JSONObject serverRawData) {
        this.serverRawData = serverRawData;
    }

    public LoginType getLoginType() {
        if (loginType == null) {
            return LoginType.UNKNOWN;
        }
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public boolean isNoUiLogin() {
        return noUiLogin;
    }

    public void setNoUiLogin(boolean noUiLogin) {
        this.noUiLogin = noUiLogin;
    }

    public BaseOAuthLogin getAuthLoginSource() {
        return authLoginSource;
    }

    /**
     * True only when a source was set and it is an AutoLoginImpl or a subclass of it; false while
     * no source is set.
     */
    public boolean isAutoLogin() {
        return authLoginSource instanceof AutoLoginImpl;
    }

    public void setAuthLoginSource(BaseOAuthLogin authLoginSource) {
        this.authLoginSource = authLoginSource;
    }

    /**
     * Goes through getServerRawData, so with no data it returns "" and leaves an empty object
     * stored; a missing "game_token" key also yields "".
     */
    public String getGameToken() {
        String gameToken = "";
        JSONObject serverData = getServerRawData();
        if (serverData.has("game_token")) {
            gameToken = serverData.optString("game_token","");
        }
        return gameToken;
    }

    public String getGameID() {
        String gameID = "";
        JSONObject serverData = getServerRawData();
        if (serverData.has("game_id")) {
            gameID = serverData.optString("game_id", "");
        }
        return gameID;
    }

    /**
     * Reads fields directly, so a null message, data or login type prints as "null", unlike the
     * getters.
     */
    @Override
    public String toString() {
        return "AuthLoginResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", serverRawData=" + serverRawData +
                ", loginType=" + loginType +
                ", noUiLogin=" + noUiLogin +
                ", authLoginSource=" + authLoginSource +
                '}';
    }
}
