/*
 * Describes the GET request for the IP-based location lookup, with the API host passed in on each
 * call.
 */
package com.teltatra.sdk.allin.internaltools.commoninfo;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;

import org.json.JSONObject;

public interface LocationRequest {
    @GET(path = "/game/ip/parse")
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestLocation(@HostParam String apiHost);
}
