package com.kwai.middleware.skywalker.log;

/** Stand-in for the analytics middleware's logger interface (used by DLog.kt). */
public interface ILogger {
    void i(String msg);

    void v(String msg);

    void d(String msg);

    void w(String msg);

    void e(String msg, Throwable e);
}
