/*
 * Declares a POST to the order limit-check endpoint, returning a describer that yields the
 * response as a JSONObject.
 */
package com.teltatra.sdk.allin.platform.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface CheckPayLimit {

    /**
     * The host argument supplies the server base, and each other argument is sent under its
     * snake_case parameter name; money and currency_type are plain strings, so any numeric
     * formatting is up to the caller.
     */
    @POST(path = "/api/order/v2/checklimit")
    KwaiHttp.KwaiHttpDescriber<JSONObject> checkPayLimit(@HostParam String host,
                                                         @Param("app_id") String appId,
                                                         @Param("game_id") String gameId,
                                                         @Param("money") String money,
                                                         @Param("currency_type") String currencyType,
                                                         @Param("device_type") String deviceType,
                                                         @Param("channel_id") String channelId,
                                                         @Param("server_id") String serverId
    );

}
