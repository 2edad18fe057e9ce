/*
 * Logs the login result JSON at debug level and does nothing else with it; a null result throws
 * NullPointerException.
 */
package com.teltatra.sdk.allin.core.api;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import org.json.JSONObject;

public class WrapperAPI {

    private static final String TAG = "WrapperAPI";

    public static void loginSuccess(JSONObject result) {
        Flog.d(TAG,"login success result :" + result.toString());
    }
}
