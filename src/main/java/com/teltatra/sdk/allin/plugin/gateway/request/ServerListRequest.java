/*
 * Declares the paged server-group query sent as a POST to a host chosen per call.
 */
package com.teltatra.sdk.allin.plugin.gateway.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

/**
 * 服务器列表
 */
public interface ServerListRequest {

    /**
     * Path /gm/external/SDK/server/group with paramToJson set. The nine arguments after host carry
     * appId and gameVersion, the page to fetch through pageNumber and pageSize, opAdmin, order, a
     * searchKey, and an update-time window as the two ints updateTimeFrom and updateTimeTo. The
     * int parameters cannot be null, so every call passes a number for each even when no filter is
     * wanted.
     */
    @POST(path = "/gm/external/SDK/server/group", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestServerListInfo(@HostParam String host,
                                                        @Param("appId") String appId,
                                                        @Param("gameVersion") String gameVersion,
                                                        @Param("pageNumber") int pageNumber,
                                                        @Param("pageSize") int pageSize,
                                                        @Param("opAdmin") String opAdmin,
                                                        @Param("order") String order,
                                                        @Param("searchKey") String searchKey,
                                                        @Param("updateTimeFrom") int updateTimeFrom,
                                                        @Param("updateTimeTo") int updateTimeTo);
}
