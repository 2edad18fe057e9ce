/*
 * Declares a GET for user information.
 */
package com.teltatra.sdk.allin.platform.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface UserInfoRequest {
    /**
     * Uses GET rather than POST, passing app_id, game_id and game_token to the given host; the
     * response is read as a JSONObject.
     */
    @GET(path = "/user_info")
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestUserInfo(@HostParam String host, @Param("app_id") String appId,
                                                           @Param("game_id") String gameId, @Param("game_token") String gameToken);
}
