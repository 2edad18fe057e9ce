/*
 * Declares the POST to /refresh_token, which sends the app id, the game id and a refresh token
 * instead of a game token.
 */
package com.teltatra.sdk.allin.channel.google.login.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface RefreshTokenRequest {
    /**
     * host comes first as the server address. The three remaining values are sent under the names
     * given in their Param annotations.
     */
    @POST(path = "/refresh_token")
    KwaiHttp.KwaiHttpDescriber<JSONObject> refreshToken(@HostParam String host,
                                                            @Param("app_id") String applicationId,
                                                            @Param("game_id") String gameId,
                                                            @Param("refresh_token") String refreshToken);
}
