/*
 * Declares the POST calls the account flow makes to the game login service: one to log in and one
 * to refresh an expired token. Each call returns a KwaiHttp describer typed to JSONObject. The
 * host is passed in on each call through the HostParam argument and is not fixed in the interface.
 */
package com.teltatra.sdk.allin.channel.google.acccount.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import java.util.Map;

import org.json.JSONObject;

/**
 * In loginGameCenter the positional %1$s and %2$s in the path take the platform and app_id
 * arguments marked inPath, and params is the only argument left to go to the body. refreshToken
 * sends all three of its values as plain parameters.
 */
public interface LoginRequest {


    /**
     * 游戏登录接口
     *
     * @param host
     * @param platform
     * @param appId
     * @param params
     * @return
     */
    @POST(path = "/login?platform=%1$s&app_id=%2$s",
            paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> loginGameCenter(@HostParam String host,
                                                           @Param(value = "platform", inPath = true) String platform,
                                                           @Param(value = "app_id", inPath = true) String appId,
                                                           @Param(value = "params") Map<String, String> params);


    /**
     * token过期时，刷新token接口
     *
     * @param host
     * @param appId
     * @param gameId
     * @param token
     * @return
     */
    @POST(path = "/refresh_token")
    KwaiHttp.KwaiHttpDescriber<JSONObject> refreshToken(@HostParam String host,
                                                        @Param(value = "app_id") String appId,
                                                        @Param(value = "game_id") String gameId,
                                                        @Param(value = "refresh_token") String token);
}
