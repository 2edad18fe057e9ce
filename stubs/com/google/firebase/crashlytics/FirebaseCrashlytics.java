package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Crashlytics. Nothing is uploaded: custom keys and recorded exceptions are
 * printed and kept, and uncaught exceptions are kept as fatal crashes from the first getInstance
 * on, as the real crash handler would catch them.
 */
public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    public final Map<String, Object> customKeys = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Non-fatal exceptions given to recordException. */
    public final List<Throwable> recorded = Collections.synchronizedList(new ArrayList<>());
    /** Uncaught exceptions (fatal crashes). */
    public final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                instance.crashes.add(e);
                System.out.println("[crashlytics] fatal " + e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                } else {
                    System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                    e.printStackTrace();
                }
            });
        }
        return instance;
    }

    private void key(String key, Object value) {
        customKeys.put(key, value);
        System.out.println("[crashlytics] setCustomKey " + key + "=" + value);
    }

    public void setCustomKey(String key, String value) {
        key(key, value);
    }

    public void setCustomKey(String key, boolean value) {
        key(key, value);
    }

    public void setCustomKey(String key, double value) {
        key(key, value);
    }

    public void setCustomKey(String key, float value) {
        key(key, value);
    }

    public void setCustomKey(String key, int value) {
        key(key, value);
    }

    public void setCustomKey(String key, long value) {
        key(key, value);
    }

    public void setCustomKeys(CustomKeysAndValues keysAndValues) {
        for (Map.Entry<String, String> e : keysAndValues.keysAndValues.entrySet()) {
            key(e.getKey(), e.getValue());
        }
    }

    /** A null throwable is only logged, as the real one does. */
    public void recordException(Throwable throwable) {
        if (throwable == null) {
            System.out.println("[crashlytics] recordException: null ignored");
            return;
        }
        recorded.add(throwable);
        System.out.println("[crashlytics] recordException " + throwable);
    }
}
