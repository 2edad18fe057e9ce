/*
 * Declares the GET request to path /jump for fetching the jump configuration, sending app id,
 * platform, server id and role level as named parameters and yielding a request describer typed to
 * QuickJumpConfigBean.
 */
package com.teltatra.sdk.allin.plugin.quickjump.internal.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.plugin.quickjump.internal.bean.QuickJumpConfigBean;

public interface QuickJumpConfigRequest {

    /**
     * The host is passed per call through HostParam, so the same path can be requested against
     * whichever host the caller chooses.
     */
    @GET(path = "/jump")
    KwaiHttp.KwaiHttpDescriber<QuickJumpConfigBean> requestGameJumpConfig(
            @HostParam String host,
            @Param("app_id") String app_id,
            @Param("platform") String platform,
            @Param("server_id") String server_id,
            @Param("role_level") String role_level
    );
}
