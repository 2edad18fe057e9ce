/*
 * Declares the POST that logs in with a visitor account, carrying platform and app id in the query
 * string and the user and password as further parameters.
 */
package com.teltatra.sdk.allin.channel.google.login.tourist.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface TouristAccountLoginRequest {

    /**
     * platform and app_id are marked inPath and match the %1$s and %2$s placeholders in order;
     * password and user have no inPath flag.
     */
    @POST(path = "/login?platform=%1$s&app_id=%2$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> touristAccountLogin(@HostParam String host,
                                                               @Param(value = "platform", inPath = true) String platform,
                                                               @Param(value = "app_id", inPath = true) String appid,
                                                               @Param("password") String password,
                                                               @Param("user") String user);

}
