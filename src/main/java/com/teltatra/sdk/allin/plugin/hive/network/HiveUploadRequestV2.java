/*
 * Declares one POST call to the gateway path on a host passed per call. It sends an app id and a
 * JSON array of log entries with paramToJson enabled, and KwaiHttp turns it into a describer typed
 * with ResponseBean.
 */
package com.teltatra.sdk.allin.plugin.hive.network;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.plugin.hive.bean.ResponseBean;

import org.json.JSONArray;

public interface HiveUploadRequestV2 {

    @POST(path = "/rest/gamecloud/gw/SDK/v2", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<ResponseBean> uploadTrackerData(@HostParam String host, @Param("appId") String appId, @Param("logs") JSONArray logs);
}
