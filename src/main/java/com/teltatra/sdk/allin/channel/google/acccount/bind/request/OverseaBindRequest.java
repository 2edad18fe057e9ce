/*
 * Declares the POST bind call for the annotation-driven KwaiHttp client, returning a describer
 * typed to JSONObject. The host comes from the @HostParam argument, the platform and app_id
 * arguments are marked inPath to match the two slots in the path, and the params map is passed as
 * the "params" parameter.
 */
package com.teltatra.sdk.allin.channel.google.acccount.bind.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import java.util.Map;

import org.json.JSONObject;

public interface OverseaBindRequest {

    /**
     * bind account request.
     *
     * @param params   bind params.
     * @see OverseaUnBindRequest#unBindAccount
     */
    @POST(path = "/bind?platform=%1$s&app_id=%2$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> bindAccount(@HostParam String hosts,
                                      @Param(value = "platform", inPath = true) String platform,
                                      @Param(value = "app_id", inPath = true) String gid,
                                      @Param("params") Map<String,String> params
                                      );

}
