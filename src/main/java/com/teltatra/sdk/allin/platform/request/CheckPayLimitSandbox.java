/*
 * Same limit-check POST as CheckPayLimit, on the same path, but with one extra sandbox parameter;
 * the response is described as a JSONObject.
 */
package com.teltatra.sdk.allin.platform.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface CheckPayLimitSandbox {

    /**
     * isSandbox is sent as the integer sandbox field next to the seven string fields; the rest of
     * the request, including money as a string and the host argument, matches CheckPayLimit.
     */
    @POST(path = "/api/order/v2/checklimit")
    KwaiHttp.KwaiHttpDescriber<JSONObject> checkPayLimitSandbox(@HostParam String host,
                                                         @Param("app_id") String appId,
                                                         @Param("game_id") String gameId,
                                                         @Param("money") String money,
                                                         @Param("currency_type") String currencyType,
                                                         @Param("device_type") String deviceType,
                                                         @Param("channel_id") String channelId,
                                                         @Param("server_id") String serverId,
                                                         @Param("sandbox") int isSandbox
    );

}
