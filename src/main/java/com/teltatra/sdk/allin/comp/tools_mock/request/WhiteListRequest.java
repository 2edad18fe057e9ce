/*
 * Declares one POST call to the whitelist endpoint for KwaiHttp. The host is given per call, and
 * appId, whiteListType and deviceId go as named parameters, with paramToJson set on the
 * annotation.
 */
package com.teltatra.sdk.allin.comp.tools_mock.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

/**
 * 白名单查询：该设备是否在指定白名单（如 DEVELOPER_WHITE_LIST）内。
 * The reply is read as {result: 1, status: true|false}.
 */
public interface WhiteListRequest {

    /**
     * The result is typed as JSONObject, so callers read its result and status fields themselves.
     */
    @POST(path = "/gm/external/SDK/whiteList", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> getWhiteList(@HostParam String host,
                                                        @Param("appId") String appId,
                                                        @Param("whiteListType") String whiteListType,
                                                        @Param("deviceId") String deviceId);
}
