/*
 * Exposes a static accessor for a JS bridge proxy that returns null.
 */
package com.teltatra.sdk.allin.internaltools;

import com.teltatra.sdk.allin.internaltools.web.JSBridgeProxy;

public class CommonConfigManager {

    public static JSBridgeProxy getJSBridgeProxy() {
        return null;
    }

}
