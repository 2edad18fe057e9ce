/*
 * Declares the user_info request in the annotated form that KwaiHttp.create builds.
 */
package com.teltatra.sdk.allin.internaltools;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

public interface UserInfoRequest {

    /**
     * A GET to /user_info on the host passed in, sending the app id, channel id and channel token
     * as app_id, game_id and game_token. The caller runs the returned describer.
     */
    @GET(path = "/user_info")
    KwaiHttp.KwaiHttpDescriber<User> requestUserInfo(@HostParam String host,
                                                     @Param("app_id") String appId,
                                                     @Param("game_id") String channelId,
                                                     @Param("game_token") String channelToken);
}
