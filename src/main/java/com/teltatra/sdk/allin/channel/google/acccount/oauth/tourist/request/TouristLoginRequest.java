/*
 * Declares a POST to the anonymous path on a host given per call, sending only app_id as a
 * parameter and describing the response as a JSONObject.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface TouristLoginRequest {

    @POST(
            path = "/anonymous"
    )
    KwaiHttp.KwaiHttpDescriber<JSONObject> touristLogin(
            @HostParam String hostName,
            @Param("app_id") String pkgName
    );
}
