/*
 * Declares an HTTP POST to "/api/google/product/verify" that sends app_id, product_id and
 * purchase_token as named parameters. The response body is read as a GoogleVerifyResponse.
 */
package com.teltatra.sdk.allin.channel.google.paybilling.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.channel.google.paybilling.bean.GoogleVerifyResponse;

public interface GoogleProductVerifyRequest {

    @POST(path = "/api/google/product/verify")
    KwaiHttp.KwaiHttpDescriber<GoogleVerifyResponse> productVerify(@HostParam String host,
                                                                   @Param("app_id") String appId,
                                                                   @Param("product_id") String product_id,
                                                                   @Param("purchase_token") String purchase_token);
}
