/*
 * Declares the overseas logout POST to /logout, which sends the app id, game id and game token as
 * named parameters to the host passed in.
 */
package com.teltatra.sdk.allin.channel.google.login.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

/**
 * 海外退出登录接口
 */
public interface LogoutRequest {
    /**
     * Unlike the cancel and login calls, this request marks no parameter inPath and does not set
     * paramToJson.
     */
    @POST(path = "/logout")
    KwaiHttp.KwaiHttpDescriber<JSONObject> logout(@HostParam String host,
                                                      @Param("app_id") String applicationId,
                                                      @Param("game_id") String gameId,
                                                      @Param("game_token") String gameToken);
}
