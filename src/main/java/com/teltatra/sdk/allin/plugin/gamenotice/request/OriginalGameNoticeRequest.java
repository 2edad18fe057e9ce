/*
 * Declares the same notice query as the H5 request, with the same four JSON body fields, but posts
 * it to the notice/original path, so callers choose the endpoint by the interface they use.
 */
package com.teltatra.sdk.allin.plugin.gamenotice.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface OriginalGameNoticeRequest {
    /**
     * Differs from the H5 request only in this path.
     */
    @POST(path = "/gm/external/SDK/notice/original", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> getGameNotice(@HostParam String networkHost,
                                                @Param("appId") String id,
                                                @Param("noticeType") int type,
                                                @Param("serverId") String serverId,
                                                @Param("version") String version);
}
