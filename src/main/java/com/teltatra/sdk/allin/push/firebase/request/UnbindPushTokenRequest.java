/*
 * Declares the unbind call: a POST to /push/unbind on the given host that carries only the app_id,
 * game_id and game_token cookies, with no push token. PushFirebase fills game_id and game_token
 * from the SDK user id and token saved at login.
 */
package com.teltatra.sdk.allin.push.firebase.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Cookie;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.push.firebase.response.PushTokenResp;

public interface UnbindPushTokenRequest {

    @POST(path = "/push/unbind", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<PushTokenResp> unbindPushToken(@HostParam String host,
                                                              @Cookie("app_id") String appId,
                                                              @Cookie("game_id") String gameId,
                                                              @Cookie("game_token") String gameToken);
}
