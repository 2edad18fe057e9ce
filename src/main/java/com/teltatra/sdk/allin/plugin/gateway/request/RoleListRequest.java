/*
 * Declares the role and server list query against a host supplied per call.
 */
package com.teltatra.sdk.allin.plugin.gateway.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

/**
 * 角色/服务器列表
 */
public interface RoleListRequest {

    /**
     * GET on /role at the given host; the app ID, game ID and game token go under the names
     * app_id, game_id and game_token, and the describer yields a JSONObject.
     */
    @GET(path = "/role")
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestHistoryServerAndRoleList(@HostParam String host,
                                                                  @Param("app_id") String appId,
                                                                  @Param("game_id") String gameId,
                                                                  @Param("game_token") String token);

}
