/*
 * Declares a POST that looks up an order by its trade number.
 */
package com.teltatra.sdk.allin.platform.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface IQueryOrderStatus {

    /**
     * Sends allin_trade_no and app_id as parameters against the given host; the result is read as
     * a JSONObject.
     */
    @POST(path = "/api/order/query")
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestQueryOrderStatus(@HostParam String host, @Param("allin_trade_no") String allinTradeNo,
                                                                   @Param("app_id") String appId);

}
