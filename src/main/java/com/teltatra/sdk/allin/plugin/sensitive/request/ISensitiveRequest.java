/*
 * Declares, through annotations, the batch sensitive-word POST that SensitiveManager creates and
 * subscribes to.
 */
package com.teltatra.sdk.allin.plugin.sensitive.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.plugin.sensitive.model.CheckSensitiveResponse;

import org.json.JSONArray;

/**
 * app_id is marked inPath and the path has a %1$s placeholder, which in String.format syntax is
 * the first argument; host comes in separately through HostParam, and inputs is the one parameter
 * not marked inPath.
 */
public interface ISensitiveRequest {

    /**
     * 批量校验敏感词
     * @param host 请求域名
     * @param appId 游戏appId
     * @param inputs 敏感词（inputs[]，如果是多个以json数组的格式传入)
     */
    @POST(path = "/sensitive/filter/client/batch?app_id=%1$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<CheckSensitiveResponse> checkSensitive(@HostParam String host
            , @Param(value = "app_id", inPath = true) String appId,
                                                                      @Param(value = "inputs") JSONArray inputs);
}
