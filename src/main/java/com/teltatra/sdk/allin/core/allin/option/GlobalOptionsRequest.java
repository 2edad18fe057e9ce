/*
 * Declares the KwaiHttp GET to /options on a host the caller supplies, with app_id as a parameter;
 * ConfigTask reads result and the option fields from the JSON reply.
 */
package com.teltatra.sdk.allin.core.allin.option;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface GlobalOptionsRequest {

    @GET(path = "/options")
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestGlobalOptions(@HostParam String host, @Param("app_id") String app_id);
}
