/*
 * Declares the GET /user_info call for KwaiHttp to implement; the host is passed on each call and
 * the three ids go out as the app_id, game_id and game_token parameters.
 */
package com.teltatra.sdk.allin.channel.google.user.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

/**
 * 查询用户信息请求
 */
public interface QueryUserInfoRequest {
    @GET(path = "/user_info")
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestUserInfo(@HostParam String host, @Param("app_id") String appId,
                                                           @Param("game_id") String gameId, @Param("game_token") String gameToken);

}
