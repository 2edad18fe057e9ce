/*
 * Declares a POST request for an annotation-driven HTTP client; it sends a log file path to a host
 * passed in at each call and yields a JSONObject response.
 */
package com.teltatra.sdk.allin.comp.log;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface ILogRequest {
    @POST(path = "", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> uploadLogCDNPath(@HostParam String hostCdn, @Param("log_file_path") String logFilePath);
}
