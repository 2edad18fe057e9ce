/*
 * Declares the logout POST call, sent to the host given on each call and answered as a JSONObject
 * describer.
 */
package com.teltatra.sdk.allin.channel.google.acccount.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface LogoutRequest {

    /**
     * None of app_id, game_id or game_token is marked inPath here, so none of them fills a path
     * placeholder.
     */
    @POST(path = "/logout")
    KwaiHttp.KwaiHttpDescriber<JSONObject> logout(@HostParam String host,
                                        @Param(value = "app_id") String appId,
                                        @Param(value = "game_id") String gameId,
                                        @Param(value = "game_token") String gameToken);
}
