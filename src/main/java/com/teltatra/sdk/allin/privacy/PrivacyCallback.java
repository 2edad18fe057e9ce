/*
 * Lazily created singleton that forwards a privacy result code and message to the wrapper manager
 * as the privacy module's onPolicyAgreeCallback event, with an empty JSON payload.
 */
package com.teltatra.sdk.allin.privacy;

import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import org.json.JSONObject;

public class PrivacyCallback {
    private PrivacyCallback() {
    }

    public static PrivacyCallback getInstance() {
        return PrivacyCallback.Holder.INS;
    }

    public void privacyCallback(int code, String message) {
        BaseWrapperManager.getInstance().wrapperCallback("privacy", "onPolicyAgreeCallback", code, message, new JSONObject());
    }

    private static class Holder {
        private static PrivacyCallback INS = new PrivacyCallback();

        private Holder() {
        }
    }
}
