/*
 * Callback for the region gateway: a JSON zone, or a failure code and message.
 */
package com.teltatra.sdk.allin.plugin.gateway.listener;

import org.json.JSONObject;

/**
 * 大区网关回调
 */
public interface ZoneListener {

    void onSuccess(JSONObject gameZone);

    void onFail(int code, String msg);

}
