/*
 * Single callback receiving a JSONObject, handed to IServiceListener.onUploadLog.
 */
package com.teltatra.sdk.allin.plugin.customerservice;

import org.json.JSONObject;

public interface OnEvaluateJavascriptCallback {
    void onEvaluateJavascript(JSONObject jsonObject);
}
