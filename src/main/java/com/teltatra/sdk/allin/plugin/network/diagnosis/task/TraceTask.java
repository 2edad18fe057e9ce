package com.teltatra.sdk.allin.plugin.network.diagnosis.task;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.PingUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;

/**
 * Checks the route to a host with the system ping (PingUtil) on a worker thread and hands its
 * output to the callback. No native trace library ships with the SDK, so the JNI mode takes the
 * same path. No output at all (ping could not run or the host is unknown) counts as a failure.
 */
public class TraceTask {
    private static final String TAG = "TraceTask";
    private static final int PING_COUNT = 3;
    private static final int PING_TIMEOUT_SECONDS = 1;

    private final Context context;
    private final String host;
    private final TaskCallBack callBack;
    private boolean useJNITrace;

    public TraceTask(Context context, String host, TaskCallBack callBack) {
        this.context = context;
        this.host = host;
        this.callBack = callBack;
    }

    public void setUseJNITrace(boolean useJNITrace) {
        this.useJNITrace = useJNITrace;
    }

    public void doTask() {
        Flog.d(TAG, "trace " + host + ", useJNITrace: " + useJNITrace);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String log = PingUtil.execPing(host, PING_COUNT, PING_TIMEOUT_SECONDS);
                if (callBack == null) {
                    return;
                }
                if (log.isEmpty()) {
                    callBack.onFailed(new Exception("no ping result for host " + host));
                } else {
                    callBack.onFinish(log);
                }
            }
        });
    }
}
