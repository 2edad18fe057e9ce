/*
 * Declares the bind call for the KwaiHttp client: a POST to the host given at call time. Platform
 * and app_id fill the path placeholders in argument order. The params map is sent under the name
 * params, with paramToJson set.
 */
package com.teltatra.sdk.allin.channel.google.login.accountmanager.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述：海外三方账号绑定Request
 */

public interface OverseaBindRequest {

    @POST(path = "/bind?platform=%1$s&app_id=%2$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> bindAccount(@HostParam String host,
                                                       @Param(value = "platform", inPath = true) String platform,
                                                       @Param(value = "app_id", inPath = true) String appId,
                                                       @Param("params") HashMap<String, String> params
    );
}
