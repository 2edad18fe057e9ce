/*
 * Callback for a server list fetch; onFail carries a code, a message and a reserve list.
 */
package com.teltatra.sdk.allin.plugin.gateway.listener;

import org.json.JSONObject;

/**
 * 获取服务器列表(区服)
 */
public interface ServerListListener {

    void onSuccess(JSONObject serverListJson);

    void onFail(int code, String msg, JSONObject reserveServerListJson);

}
