/*
 * Declares one POST call that sends a log file path under "log_file_path" to a host URL given per
 * call, with paramToJson set and an empty path.
 */
package com.teltatra.sdk.allin.core.allin.log;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface ILogRequest {

    @POST(paramToJson = true, path = "")
    KwaiHttp.KwaiHttpDescriber<JSONObject> uploadLogCDNPath(@HostParam String hostUrl, @Param("log_file_path") String logFilePath);

}
