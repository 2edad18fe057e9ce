/*
 * Writes trace records to Android logcat, picking the log priority from a numeric level and always
 * using the tracer's own tag, while the per-call tag goes into the message in brackets.
 */
package com.teltatra.sdk.allin.base.allinbase.log.tracer.logcattracer;

import android.text.TextUtils;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.tracer.Tracer;

public final class LogcatTracer extends Tracer {

    private String TAG = "LogcatTracer";

    /**
     * A null tag keeps the default tag, and an empty one is used as given.
     */
    public LogcatTracer(int traceLevel, boolean enabled, String tag) {
        setTraceLevel(traceLevel);
        setEnabled(enabled);
        if (tag != null) {
            TAG = tag;
        }
    }

    @Override
    protected void doTrace(int level, String threadName, long threadId, long time, String tag, String msg,
            Throwable tr) {
        // For tag "Net" and msg "ok" the logged text is "[Net]ok"; a null or empty tag adds
        // nothing.
        String tagStr = "";
        if (!TextUtils.isEmpty(tag)) {
            tagStr = "[" + tag + "]";
        }
        // 1/2/4/8/16: verbose/debug/info/warn/error
        switch (level) {
            // A level outside these five values logs nothing.
            case 1:
                Log.v(TAG, tagStr + msg, tr);
                break;
            case 2:
                Log.d(TAG, tagStr + msg, tr);
                break;
            case 4:
                Log.i(TAG, tagStr + msg, tr);
                break;
            case 8:
                Log.w(TAG, tagStr + msg, tr);
                break;
            case 16:
                Log.e(TAG, tagStr + msg, tr);
                break;
        }
    }

    @Override
    protected void doTrace(String formattedTrace) {
        // Preformatted traces always go out at verbose priority.
        Log.v(TAG, formattedTrace);
    }

}
