/*
 * Declares one POST call that withdraws a pending account deletion and returns a KwaiHttp
 * describer typed to JSONObject.
 */
package com.teltatra.sdk.allin.channel.google.acccount.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface LogoffAccountCancelRequest {


    /**
     * All four identifiers go in the query string. The placeholders %1$s to %4$s follow the order
     * app_id, game_id, game_token, platform, so the inPath arguments must keep that order.
     */
    @POST(path = "/account/cancel-delete?app_id=%1$s&game_id=%2$s&game_token=%3$s&platform=%4$s",
            paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> cancelLogoffAccount(@HostParam String host,
                                                               @Param(value = "app_id", inPath = true) String appId,
                                                               @Param(value = "game_id", inPath = true) String gameId,
                                                               @Param(value = "game_token", inPath = true) String gameToken,
                                                               @Param(value = "platform", inPath = true) String platform);
}
