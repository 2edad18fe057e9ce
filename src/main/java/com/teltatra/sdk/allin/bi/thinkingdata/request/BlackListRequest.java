/*
 * Declares one HTTP GET call to /game/log/block-list. The host is supplied on each call and app_id
 * is sent as a request parameter. The reply is described as a BlackListResponse.
 */
package com.teltatra.sdk.allin.bi.thinkingdata.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.bi.thinkingdata.response.BlackListResponse;

public interface BlackListRequest {
    @GET(path = "/game/log/block-list")
    KwaiHttp.KwaiHttpDescriber<BlackListResponse> requestLogBlackList(@HostParam String host, @Param("app_id") String app_id);
}
