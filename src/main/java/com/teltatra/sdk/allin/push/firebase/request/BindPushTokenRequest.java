/*
 * Declares the bind call for the HTTP client: a POST to /push/bind on the given host. The app id
 * is sent as a cookie and the push token as the registerToken parameter, with parameters sent as
 * JSON, and the reply is parsed into PushTokenResp.
 */
package com.teltatra.sdk.allin.push.firebase.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Cookie;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.push.firebase.response.PushTokenResp;

public interface BindPushTokenRequest {

    @POST(path = "/push/bind", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<PushTokenResp> bindPushToken(@HostParam String host,
                                                            @Cookie("app_id") String appId,
                                                            @Param("registerToken") String pushToken);
}
