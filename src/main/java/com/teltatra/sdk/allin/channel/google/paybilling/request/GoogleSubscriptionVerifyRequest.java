/*
 * Declares an HTTP POST to "/api/google/subscription/verify". It matches the product verify
 * request except for its path and for sending subscription_id in place of product_id. The response
 * is read as the same GoogleVerifyResponse type.
 */
package com.teltatra.sdk.allin.channel.google.paybilling.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.channel.google.paybilling.bean.GoogleVerifyResponse;

public interface GoogleSubscriptionVerifyRequest {

    @POST(path = "/api/google/subscription/verify")
    KwaiHttp.KwaiHttpDescriber<GoogleVerifyResponse> subscribeVerify(@HostParam String host,
                                                                     @Param("app_id") String appId,
                                                                     @Param("subscription_id") String subscription_id,
                                                                     @Param("purchase_token") String purchase_token);
}
