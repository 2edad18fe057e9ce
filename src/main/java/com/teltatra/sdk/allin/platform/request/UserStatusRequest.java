/*
 * Declares a GET for user status.
 */
package com.teltatra.sdk.allin.platform.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface UserStatusRequest {

    /**
     * Sends app_id and a type string to the user-status path on the given host; the reply is a
     * JSONObject.
     */
    @GET(path = "/user-status")
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestUserStatus(@HostParam String host, @Param("app_id") String appId, @Param("type") String type);

}
