package com.kwai.kanas;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Kanas analytics SDK: listeners of its internal log lines (nested type name as the SDK ships it). */
public final class KanasLogListener {
    private static final List<b> callbacks = new ArrayList<>();

    private KanasLogListener() {
    }

    public static synchronized void addCallback(b callback) {
        callbacks.add(callback);
    }

    static synchronized void log(String tag, String msg) {
        for (b callback : callbacks) {
            callback.logEvent(tag, msg);
        }
    }

    public interface b {
        void logEvent(String tag, String msg);
    }
}
