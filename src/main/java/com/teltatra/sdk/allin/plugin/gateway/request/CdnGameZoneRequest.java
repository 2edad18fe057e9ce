/*
 * Declares a GET to a host given per call, with no path set, whose response is described as a
 * JSONObject.
 */
package com.teltatra.sdk.allin.plugin.gateway.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;

import org.json.JSONObject;

/**
 * 大区网关cdn
 */
public interface CdnGameZoneRequest {
    @GET
    KwaiHttp.KwaiHttpDescriber<JSONObject> getGameZoneInfo(@HostParam String host);
}
