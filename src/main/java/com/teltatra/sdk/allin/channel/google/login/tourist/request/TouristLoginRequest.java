/*
 * Declares the POST to /anonymous on the given host, carrying only the app id;
 * TouristManager.touristLogin subscribes to its JSON reply.
 */
package com.teltatra.sdk.allin.channel.google.login.tourist.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface TouristLoginRequest {

    @POST(path = "/anonymous")
    KwaiHttp.KwaiHttpDescriber<JSONObject> touristLogin(@HostParam String host,
                                                        @Param("app_id") String appid);

}
