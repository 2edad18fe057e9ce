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
 * 服务器列表cdn
 */
public interface CdnServerListRequest {
    @GET
    KwaiHttp.KwaiHttpDescriber<JSONObject> getServerListInfo(@HostParam String host);
}
