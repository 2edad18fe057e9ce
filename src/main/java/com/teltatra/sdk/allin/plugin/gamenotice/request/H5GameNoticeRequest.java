/*
 * Declares the POST call that fetches game notices as JSON. It sends appId, noticeType, serverId
 * and version as a JSON body to a host chosen on each call.
 */
package com.teltatra.sdk.allin.plugin.gamenotice.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface H5GameNoticeRequest {

    /**
     * paramToJson puts the four Param values into one JSON body, and the HostParam string picks
     * the server.
     */
    @POST(path = "/gm/external/SDK/notice", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> getGameNotice(@HostParam String networkHost,
                                                @Param("appId") String id,
                                                @Param("noticeType") int type,
                                                @Param("serverId") String serverId,
                                                @Param("version") String version);

}
