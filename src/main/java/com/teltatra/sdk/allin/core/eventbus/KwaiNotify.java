/*
 * Keeps a static list of listeners and calls each one synchronously on the sender's thread from
 * SendEvent. The list is created on the first add; until then delete and SendEvent do nothing.
 */
package com.teltatra.sdk.allin.core.eventbus;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.Map;

public class KwaiNotify {

    public static List<Listener> sListeners;

    public static void add(Listener listener) {
        if (sListeners == null) {
            synchronized (KwaiNotify.class) {
                if (sListeners == null) {
                    sListeners = new CopyOnWriteArrayList<>();
                }
            }
        }
        sListeners.add(listener);
    }

    public static void delete(Listener listener) {
        if (sListeners != null) {
            sListeners.remove(listener);
        }
    }

    public static void SendEvent(String event, Map<String, Object> params) {
        if (sListeners == null || sListeners.isEmpty()) {
            return;
        }

        // Iteration runs over a copy-on-write snapshot, so listeners may add or delete during
        // dispatch; an exception from one listener stops the rest and reaches the caller.
        for (Listener listener: sListeners) {
            if (listener == null) {
                continue;
            }

            listener.onTrigger(event, params);
        }
    }

    public interface Listener {
        void onTrigger(String event, Map<String, Object> params);
    }
}
