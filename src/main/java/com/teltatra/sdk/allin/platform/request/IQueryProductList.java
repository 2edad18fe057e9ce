/*
 * Declares a POST that fetches the product list for a game.
 */
package com.teltatra.sdk.allin.platform.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface IQueryProductList {

    /**
     * Identifies the caller by app_id, game_id and game_token, all sent as parameters to the given
     * host; the reply is parsed as a JSONObject.
     */
    @POST(path = "/api/order/queryProductList")
    KwaiHttp.KwaiHttpDescriber<JSONObject> queryProductList(@HostParam String host, @Param("app_id") String appId,
                                                            @Param("game_id") String gameId, @Param("game_token") String gameToken);

}
