/*
 * Declares the HTTP call that withdraws a pending account deletion: a POST to
 * /account/cancel-delete that returns a describer typed to JSONObject.
 */
package com.teltatra.sdk.allin.channel.google.login.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface LogoffAccountCancelRequest {
    /**
     * The four inPath parameters line up, in declaration order, with the positional placeholders
     * in the path, app_id first and platform last. host names the server.
     */
    @POST(path = "/account/cancel-delete?app_id=%1$s&game_id=%2$s&game_token=%3$s&platform=%4$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> cancelLogoffAccount(@HostParam String host,
                                                               @Param(value = "app_id", inPath = true) String applicationId,
                                                               @Param(value = "game_id", inPath = true) String gameId,
                                                               @Param(value = "game_token", inPath = true) String gameToken,
                                                               @Param(value = "platform", inPath = true) String platform
    );
}
