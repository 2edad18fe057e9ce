package com.teltatra.sdk.allin.uniqueid;

import android.content.Context;

/**
 * Stand-in for the optional OAID module. An OAID comes from a phone maker's identifier service;
 * no such service runs here, so every load answers with no id.
 */
public class UniqueId {

    public static void loadOAID(Context context, OnLoadUniqueIdCallback callback) {
        callback.onLoad("");
    }
}
