package com.teltatra.sdk.allin.base.allinbase.log.tracer;

/**
 * Base of the tracers. A record passes when the tracer is enabled and its level bit is in the
 * trace level mask (TraceLevel); subclasses write it out in doTrace.
 */
public abstract class Tracer {

    private volatile int traceLevel = TraceLevel.ALL;
    private volatile boolean enabled = true;

    public void setTraceLevel(int traceLevel) {
        this.traceLevel = traceLevel;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A null thread gives a null thread name and id -1.
     */
    public void trace(int level, Thread thread, long when, String tag, String msg, Throwable tr) {
        if (enabled && (level & traceLevel) != 0) {
            doTrace(level, thread != null ? thread.getName() : null, thread != null ? thread.getId() : -1,
                    when, tag, msg, tr);
        }
    }

    protected abstract void doTrace(int level, String threadName, long threadId, long time, String tag, String msg,
            Throwable tr);

    protected abstract void doTrace(String formattedTrace);
}
