package com.teltatra.sdk.tracking;

import com.kwai.kanas.Kanas;
import com.kwai.kanas.interfaces.Task;
import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Starts the game for the tracking tests and reads what the Kanas stand-in received. */
final class Tracked {
    private Tracked() {
    }

    /** Launch, init, agree to the privacy policy: the tracking plugins are then initialised. */
    static void start() {
        GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init("{}");
        GameHarness.click("tv_positive");
    }

    static void invoke(String function, String json) {
        AllinSDKBridge.invoke("tracking", function, json);
        GameHarness.settle();
    }

    /** Params of each Kanas task event with this action, oldest first. */
    static List<JSONObject> kanas(String action) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (Kanas.get()) {
            for (Object e : Kanas.get().events) {
                if (e instanceof Task && action.equals(((Task) e).action)) {
                    try {
                        found.add(new JSONObject(((Task) e).params));
                    } catch (Exception ex) {
                        throw new IllegalStateException(ex);
                    }
                }
            }
        }
        return found;
    }

    /** Names of the events a stand-in kept as {name, params}. */
    static List<String> names(List<Object[]> events) {
        List<String> names = new ArrayList<>();
        synchronized (events) {
            for (Object[] e : events) {
                names.add((String) e[0]);
            }
        }
        return names;
    }

    /** Params of the last event a stand-in kept under this name, or null. */
    static Object last(List<Object[]> events, String name) {
        Object found = null;
        synchronized (events) {
            for (Object[] e : events) {
                if (name.equals(e[0])) {
                    found = e[1];
                }
            }
        }
        return found;
    }
}
