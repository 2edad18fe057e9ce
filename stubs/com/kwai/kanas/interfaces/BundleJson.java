package com.kwai.kanas.interfaces;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Kanas analytics SDK: event params given as a Bundle are kept as JSON text. */
final class BundleJson {
    private BundleJson() {
    }

    static String of(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException ignored) {
            }
        }
        return json.toString();
    }
}
