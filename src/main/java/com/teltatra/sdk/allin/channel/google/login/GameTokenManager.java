/*
 * Stores login tokens in one store per channel, named from GoogleSDK's channel plus
 * "_allin_sdk_token". The last game-token JSON is kept under one key. Each game id also gets its
 * own refresh token and login platform, under keys with the game id appended. The singleton builds
 * the store on the first getSP call and reuses it after that.
 */
package com.teltatra.sdk.allin.channel.google.login;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSP;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSPFactory;
import com.teltatra.sdk.allin.channel.google.GoogleSDK;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

import org.json.JSONException;
import org.json.JSONObject;

public class GameTokenManager {
    private static class Holder {
        private static final GameTokenManager INS = new GameTokenManager();
    }

    private GameTokenManager() {
    }


    public static GameTokenManager getIns() {
        return Holder.INS;
    }

    public void saveGameToken(Context context, JSONObject jsonObject) {
        // Overwrites any earlier game token and commits at once.
        getSP(context).putStringAndCommit("gameToken", jsonObject.toString());
    }

    public JSONObject getGameToken(final Context context) {
        // Returns null when nothing is stored or when the stored text is not valid JSON.
        String gameToken = getSP(context).getString("gameToken", "");
        if (!TextUtils.isEmpty(gameToken)) {
            try {
                JSONObject json = new JSONObject(gameToken);
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getCachedGameId(final Context context) {
        JSONObject json = getGameToken(context);
        // A stored token {"game_id":"g1"} gives "g1". When no token is stored, or it has no
        // game_id, the result is "".
        return json != null ? json.optString("game_id", "") : "";
    }

    public void saveRefreshToken(Context context, String gameId, String refreshToken, LoginType loginType) {
        String type = "";
        if (loginType != null) {
            type = loginType.platform();
        }
        // For game id "g1" this writes "refreshToken_g1" and "login_platform_g1" in one commit. A
        // null loginType stores the platform as "".
        getSP(context).putString("refreshToken_" + gameId, refreshToken).putString("login_platform_" + gameId, type).commit();

    }

    /**
     * 获取与刷新令牌一起保存的登录类型
     */
    public LoginType getRefreshLoginType(Context context, String gameId){
        String loginType = getSP(context).getString("login_platform_" + gameId, "");
        // Reads the platform string saved with the refresh token. When none was saved, "" is
        // passed on.
        return OverseaUserManager.getInstance().transformLoginType(loginType);
    }

    public String getRefreshToken(Context context, String gameId) {
        // Returns "" when no refresh token was saved for that game id.
        return getSP(context).getString("refreshToken_" + gameId, "");
    }

    public void clear(Context context) {
        // Game token, refresh tokens and platforms share this store, so all of them are wiped.
        getSP(context).clearAndCommit();
    }

    /**
     * Built from the first context passed to getSP. Later contexts are not used.
     */
    private KwaiSP gameTokenSP = null;

    public KwaiSP getSP(Context context) {
        if (gameTokenSP == null) {
            gameTokenSP = KwaiSPFactory.getInstance().newSP(context, GoogleSDK.getIns().getChannel() + "_allin_sdk_token");
        }
        return gameTokenSP;
    }
}
