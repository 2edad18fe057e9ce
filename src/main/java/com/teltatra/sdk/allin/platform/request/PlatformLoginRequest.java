/*
 * Declares the login POST, whose path carries the platform and app id.
 */
package com.teltatra.sdk.allin.platform.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface PlatformLoginRequest {

    /**
     * platform fills %1$s and app_id fills %2$s in the path, in that positional order; the
     * remaining params object is sent with paramToJson set on the request.
     */
    @POST(path = "/login?platform=%1$s&app_id=%2$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> login(@HostParam String host, @Param(value = "platform", inPath = true) String platform,
                                                 @Param(value = "app_id", inPath = true) String appId, @Param("params") JSONObject params);

}
