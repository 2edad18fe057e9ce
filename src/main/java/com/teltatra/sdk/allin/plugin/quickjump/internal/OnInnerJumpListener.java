/*
 * Callback that receives a jump's parameters as one JSON object.
 */
package com.teltatra.sdk.allin.plugin.quickjump.internal;

import org.json.JSONObject;

public interface OnInnerJumpListener {

    void onInnerJump(JSONObject jumpParams);
}
