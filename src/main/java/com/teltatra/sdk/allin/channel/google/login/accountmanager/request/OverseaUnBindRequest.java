/*
 * Declares the unbind POST for the KwaiHttp client, built like the bind request. The host is
 * supplied per call and platform and app_id are substituted into the path, but there are no body
 * parameters.
 */
package com.teltatra.sdk.allin.channel.google.login.accountmanager.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

/**
 * 描述：海外三方账号解绑Request
 */

public interface OverseaUnBindRequest {

    @POST(path = "/unbind?platform=%1$s&app_id=%2$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> unBindAccount(@HostParam String host,
                                                         @Param(value = "platform", inPath = true) String platform,
                                                         @Param(value = "app_id", inPath = true) String appId
    );
}
