/*
 * Declares the GM info request sent to a host chosen per call.
 */
package com.teltatra.sdk.allin.plugin.gateway.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

/**
 * GM信息
 */
public interface GMRequest {

    /**
     * POST to /gm/external/SDK/hotfix with paramToJson set; appId and gameVersion are its only
     * named parameters, and the JSONObject describer is what the caller runs.
     */
    @POST(path = "/gm/external/SDK/hotfix", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestGmInfo(@HostParam String host,
                                                @Param("appId") String appId,
                                                @Param("gameVersion") String gameVersion);
}
