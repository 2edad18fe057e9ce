/*
 * Declares a GET request to the channel version path on a host given with each call, sending the
 * app id as the app_id parameter and describing an AppVersionInfoResponse reply.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.model;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

public interface AppVersionInfoRequest {
    @GET(path = "/channel/version")
    KwaiHttp.KwaiHttpDescriber<AppVersionInfoResponse> requestAppVersion(@HostParam String paramGatewayServer,
                                                                        @Param("app_id") String appId);
}
