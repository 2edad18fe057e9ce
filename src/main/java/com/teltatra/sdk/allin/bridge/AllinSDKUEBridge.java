/*
 * Variant of AllinSDKBridge for a native engine host. Its init hides the parent's one-argument
 * init, reuses the parent's parsing, and passes each toJson-wrapped callback to
 * sendMessageToNative instead of Unity.
 */
package com.teltatra.sdk.allin.bridge;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnAllinSDKListener;

public class AllinSDKUEBridge extends AllinSDKBridge {
    private static final String TAG = "AllinSDKUEBridge";

    public static void init(String paramJson) {
        init(paramJson, new OnAllinSDKListener() {
            @Override
            public void callback(String wrapperName, String funcName, String result) {
                String json = toJson(wrapperName, funcName, result);
                Flog.d(TAG, "AllinSDKCallback:" + json);
                sendMessageToNative(json);
            }
        });
    }

    /**
     * Implemented through JNI in a native library, which must be loaded before the first callback.
     */
    public static native void sendMessageToNative(String msg);
}
