package com.teltatra.sdk.allin.plugin.network.diagnosis.task;

/**
 * Result of a diagnosis task; called on the task's worker thread.
 */
public interface TaskCallBack {
    void onFinish(String log);

    void onFailed(Exception e);
}
