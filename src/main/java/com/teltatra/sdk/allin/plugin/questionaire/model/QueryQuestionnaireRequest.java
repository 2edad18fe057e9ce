/*
 * Declares the survey-list call for the KwaiHttp client. The annotations describe a POST to the
 * list path, with the host taken from the first argument. The returned describer is typed to parse
 * into GetQuestionnaireServerData.
 */
package com.teltatra.sdk.allin.plugin.questionaire.model;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

public interface QueryQuestionnaireRequest {

    @POST(paramToJson = true, path = "/gm/external/SDK/survey/list")
    public KwaiHttp.KwaiHttpDescriber<GetQuestionnaireServerData> getQuestionnaireList(@HostParam String host,
                                                                                       @Param("appId") String appId,
                                                                                       @Param("roleId") String roleId,
                                                                                       @Param("gameId") String gameId,
                                                                                       @Param("serverId") String serverId,
                                                                                       @Param("zoneId") String zoneId);
}
