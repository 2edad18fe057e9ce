/*
 * Declares an annotated GET request that fetches the authorized devices list. The host is chosen
 * by hostType, and appId is sent as the app_id parameter.
 */
package com.teltatra.sdk.allin.internaltools.web;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

public interface AuthDeviceRequest {

    @GET(path = "/device-management/authorized-devices")
    KwaiHttp.KwaiHttpDescriber<AuthDeviceResponse> getAuthDevices(@HostParam String hostType, @Param("app_id") String appId);

}
