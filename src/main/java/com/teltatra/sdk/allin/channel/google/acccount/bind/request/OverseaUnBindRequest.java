/*
 * Declares the POST unbind call, shaped like the bind request but with no params map: only the
 * host, the platform and the app ID, the last two marked inPath to match the two slots in the
 * path; the result is described as a JSONObject.
 */
package com.teltatra.sdk.allin.channel.google.acccount.bind.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface OverseaUnBindRequest {

    /**
     * unbind account request.
     *
     * @param platform   see {@link com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType}
     * @see OverseaBindRequest#bindAccount
     */

    @POST(path = "/unbind?platform=%1$s&app_id=%2$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> unBindAccount(@HostParam String hosts,
                                          @Param(value = "platform", inPath = true) String platform,
                                          @Param(value = "app_id", inPath = true) String gid
    );

}
