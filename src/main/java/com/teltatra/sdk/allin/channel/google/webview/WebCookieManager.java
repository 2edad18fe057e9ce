/*
 * Builds the default cookie set for a web page: game id, game token, app id, a fixed os value,
 * language and user id, plus any extra values from AllinApiProxy.
 */
package com.teltatra.sdk.allin.channel.google.webview;

import com.teltatra.sdk.allin.channel.google.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.login.OverseaUserManager;

import java.util.HashMap;

public class WebCookieManager {
    public static HashMap<String, String> getDefaultWebCookie() {
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("game_id", OverseaUserManager.getInstance().getGameId());
        cookies.put("game_token", OverseaUserManager.getInstance().getGameToken());
        cookies.put("app_id", AllinApiProxy.getAppID());
        cookies.put("os", "android");
        cookies.put("language", AllinApiProxy.getAcceptLanguage());
        // The uid is turned into text with String.valueOf.
        cookies.put("userId", String.valueOf(OverseaUserManager.getInstance().getUid()));
        // Extra defaults are merged last, so a same-named entry replaces a built-in value; a null
        // map is skipped.
        HashMap<String, String> params = AllinApiProxy.getDefaultWebCookies();
        if (params != null) {
            cookies.putAll(params);
        }
        return cookies;
    }
}
