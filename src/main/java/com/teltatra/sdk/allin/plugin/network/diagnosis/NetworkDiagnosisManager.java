/*
 * Singleton entry point for route tracing. Each traceRoute call builds a new TraceTask for the
 * host, sets whether it uses the JNI path, and starts it, passing the supplied callback to the
 * task; the three-argument overload passes true for the JNI flag.
 */
package com.teltatra.sdk.allin.plugin.network.diagnosis;

import android.content.Context;

import com.teltatra.sdk.allin.plugin.network.diagnosis.task.TaskCallBack;
import com.teltatra.sdk.allin.plugin.network.diagnosis.task.TraceTask;

public class NetworkDiagnosisManager {

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the single instance
     * is created lazily.
     */
    private static class Holder {
        private static NetworkDiagnosisManager INS = new NetworkDiagnosisManager();
    }

    public static NetworkDiagnosisManager getInstance() {
        return Holder.INS;
    }

    /**
     * 默认使用JNI方式
     */
    public void traceRoute(Context context, String host, TaskCallBack taskCallBack) {
        traceRoute(context, host, true, taskCallBack);
    }

    /**
     * @param useJNITrace 是否使用JNI方式
     */
    public void traceRoute(Context context, String host, boolean useJNITrace, TaskCallBack taskCallBack) {
        TraceTask task = new TraceTask(context, host, taskCallBack);
        task.setUseJNITrace(useJNITrace);
        task.doTask();
    }


}
