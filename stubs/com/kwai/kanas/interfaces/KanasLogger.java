package com.kwai.kanas.interfaces;

/** Stand-in for the Kanas analytics SDK: where the SDK reports its own errors and events. */
public interface KanasLogger {
    void logErrors(Throwable throwable);

    void logEvent(String event, String info);
}
