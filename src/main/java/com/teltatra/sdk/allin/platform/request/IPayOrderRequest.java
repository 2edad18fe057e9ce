/*
 * Declares the order-creation POST, returning a JSONObject describer.
 */
package com.teltatra.sdk.allin.platform.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import java.util.HashMap;

import org.json.JSONObject;

public interface IPayOrderRequest {

    /**
     * app_id is marked inPath and fills the %1$s slot in the query string, while the order fields
     * travel together in the params map.
     */
    @POST(path = "/api/orderV3?app_id=%1$s")
    KwaiHttp.KwaiHttpDescriber<JSONObject> order(@HostParam String host, @Param(value = "app_id", inPath = true) String appId, @Param(value = "params") HashMap<String, String> params);

}
