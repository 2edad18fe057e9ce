package com.teltatra.sdk.allin.uniqueid;

/**
 * Stand-in for the optional OAID module's callback.
 */
public interface OnLoadUniqueIdCallback {
    void onLoad(String oaid);
}
