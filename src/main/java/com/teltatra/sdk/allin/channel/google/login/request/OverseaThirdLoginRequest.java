/*
 * Declares the POST to /login for signing in through a third-party platform. Platform and app id
 * fill the query placeholders in the path, and the remaining credentials go in a params map.
 */
package com.teltatra.sdk.allin.channel.google.login.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import java.util.HashMap;

import org.json.JSONObject;

public interface OverseaThirdLoginRequest {
    /**
     * paramToJson is set here, and params is the only parameter not placed in the path. It holds
     * whatever key-value pairs the caller supplies.
     */
    @POST(path = "/login?platform=%1$s&app_id=%2$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> login(@HostParam String host, @Param(value = "platform", inPath = true) String platform, @Param(value = "app_id", inPath = true) String appId,
                                                 @Param("params") HashMap<String, String> params);
}
