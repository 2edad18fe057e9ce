/*
 * Callback reporting a result code, its message and extra JSON data.
 */
package com.teltatra.sdk.allin.plugin.quickjump.internal;

import org.json.JSONObject;

public interface QuickJumpListener {
    void result(int code, String msg, JSONObject ext);
}
