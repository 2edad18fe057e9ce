/*
 * Declares a POST to the login path on a host supplied at call time. Platform and app_id are
 * marked inPath to fill the path's format slots, while user and password are sent as parameters
 * that paramToJson asks to be serialized as JSON.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface TouristAccountLoginRequest {

    @POST(
            path = "/login?platform=%1$s&app_id=%2$s",
            paramToJson = true
    )
    KwaiHttp.KwaiHttpDescriber<JSONObject> touristAccountLogin(
            @HostParam String hostName,
            @Param(value = "platform", inPath = true) String platformId,
            @Param(value = "app_id", inPath = true) String pkgName,
            @Param("password") String psd,
            @Param("user") String user
    );
}
