/*
 * Declares a POST to the cancel-authorized device-management path, with the host given on each
 * call and app_id and device_id filling the path's %1$s and %2$s slots; the returned describer
 * carries a CancelAuthResponse.
 */
package com.teltatra.sdk.allin.internaltools.web;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

public interface CancelAuthRequest {

    @POST(path = "/device-management/cancel-authorized?app_id=%1$s&device_id=%2$s")
    KwaiHttp.KwaiHttpDescriber<CancelAuthResponse> cancelAuth(@HostParam String host,
                                                     @Param(value = "app_id", inPath = true) String app_id,
                                                     @Param(value = "device_id", inPath = true) String device_id
    );

}
