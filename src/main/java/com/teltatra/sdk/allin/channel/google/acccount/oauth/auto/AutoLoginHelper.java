/*
 * Process-wide cache for auto login: it saves and reads the game id, the login type and the
 * refresh token under fixed keys in one MMKV store. Other code caches these values after a login,
 * AutoLoginImpl reads them back to refresh the session, and clear() empties the store.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.auto;

import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.channel.google.GoogleSDK;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.utils.LoginTypeUtil;

/**
 * @Description: token缓存工具类
 */
public class AutoLoginHelper {
    private static final String TOKEN = "allin_auto_token";
    private static final String LOGIN_TYPE = "allin_auth_type";
    private static final String GAME_ID = "allin_game_id";
    /**
     * The store name depends on the channel and is computed once, when the singleton is built on
     * the first getInstance() call, so a later change of channel does not switch stores.
     */
    private final String fileName = GoogleSDK.getIns().getChannel() + "_allin_sdk_token";

    private AutoLoginHelper() {
    }

    /**
     * Holder idiom: the JVM builds INS lazily and only once, when Holder is first used.
     */
    private static class Holder {
        private final static AutoLoginHelper INS = new AutoLoginHelper();
    }

    public static AutoLoginHelper getInstance() {
        return Holder.INS;
    }

    /**
     * 缓存gameId
     *
     * @param gameId 业务后台请求参数
     */
    public void cacheGameId(String gameId) {
        MMKVUtils.saveString(fileName, GAME_ID, gameId);
    }

    /**
     * 获取缓存的gameId
     */
    public String getCachedGameId() {
        // Returns an empty string when no game id has been cached.
        return MMKVUtils.getString(fileName, GAME_ID, "");
    }

    /**
     * 缓存loginType
     */
    public void cacheLoginType(LoginType loginType) {
        // The enum is stored by its string value; a null loginType throws NullPointerException
        // here.
        MMKVUtils.saveString(fileName, LOGIN_TYPE, loginType.value());
    }

    /**
     * 获取缓存的loginType
     */
    public LoginType getCacheLoginType() {
        // With nothing cached, an empty string is handed to transformLoginType to be mapped.
        return LoginTypeUtil.transformLoginType(MMKVUtils.getString(fileName, LOGIN_TYPE, ""));
    }

    /**
     * 缓存token
     *
     * @param refreshToken 业务后台登录结果
     */
    public void cacheToken(String refreshToken) {
        MMKVUtils.saveString(fileName, TOKEN, refreshToken);
    }

    /**
     * 获取缓存的token
     */
    public String getCacheToken() {
        // Returns an empty string when no token has been cached.
        return MMKVUtils.getString(fileName, TOKEN, "");
    }

    public void clear() {
        // Clears the whole store named by fileName, which holds the game id, login type and token
        // together.
        MMKVUtils.clearAll(fileName);
    }

}
