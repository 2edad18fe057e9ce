/*
 * Callback that hands over a region or role list as JSON.
 */
package com.teltatra.sdk.allin.plugin.gateway.listener;

import org.json.JSONObject;

/**
 * 获取区服或角色列表接口
 */
public interface GetRoleListListener {

    void onResult(JSONObject serverListJson);

}
