/*
 * Declares the GET to /user_info, which asks for the user's account data by app id, game id and
 * game token.
 */
package com.teltatra.sdk.allin.channel.google.login.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface QueryUserInfoRequest {
    /**
     * This is the only GET among these requests, and it passes all three values as named
     * parameters, with none placed in the path.
     */
    @GET(path = "/user_info")
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestUserInfo(@HostParam String host,
                                                               @Param("app_id") String applicationId,
                                                               @Param("game_id") String gameId,
                                                               @Param("game_token") String gameToken);
}
