package com.kwai.middleware.azeroth.logcat;

/** Stand-in for the Kwai analytics middleware (Azeroth): a log sink; the two-argument forms pass no throwable. */
public interface IKwaiLogcat {
    void v(String tag, String msg, Throwable e);

    void d(String tag, String msg, Throwable e);

    void i(String tag, String msg, Throwable e);

    void w(String tag, String msg, Throwable e);

    void e(String tag, String msg, Throwable e);

    default void v(String tag, String msg) {
        v(tag, msg, null);
    }

    default void d(String tag, String msg) {
        d(tag, msg, null);
    }

    default void i(String tag, String msg) {
        i(tag, msg, null);
    }

    default void w(String tag, String msg) {
        w(tag, msg, null);
    }

    default void e(String tag, String msg) {
        e(tag, msg, null);
    }
}
