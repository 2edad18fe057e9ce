/*
 * Declares the POST that asks the server to send a verification code to an email address. The type
 * string is passed through as given, and the reply is kept as a raw JSONObject instead of a typed
 * bean.
 */
package com.teltatra.sdk.allin.channel.google.email.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface SendEmailVerificationCode {

    @POST(paramToJson = true, path = "/passport/api/email/verify-code/send")
    KwaiHttp.KwaiHttpDescriber<JSONObject> sendCode(@HostParam String hostParam,
                                                    @Param("email") String email,
                                                    @Param("type") String type);
}
