/*
 * Declares the heartbeat HTTP call as a GET to /game/user-status on the given host with app_id and
 * type parameters. The JSON body is returned. ActionTask sets type to FOR_FRONT, FOR_BACKEND or
 * HEARTBEAT.
 */
package com.teltatra.sdk.allin.channel.heartbeat;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface UserStatusRequest {

    @GET(path = "/game/user-status")
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestUserStatus(@HostParam String hostUrl,
                                                             @Param("app_id") String appId,
                                                             @Param("type") String type);
}
