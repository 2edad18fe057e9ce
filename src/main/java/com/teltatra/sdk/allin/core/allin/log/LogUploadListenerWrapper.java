/*
 * Forwards each LogUploadListener result to the wrapped listener on the UI thread through
 * ThreadUtil.executeUI, and drops the result when the wrapped listener is null.
 */
package com.teltatra.sdk.allin.core.allin.log;

import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;

public class LogUploadListenerWrapper implements LogReportManager.LogUploadListener {
    private LogReportManager.LogUploadListener logUploadListener = null;

    public LogUploadListenerWrapper(LogReportManager.LogUploadListener listener) {
        logUploadListener = listener;
    }

    @Override
    public void onResult(int code,String error) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // Checked inside the posted task, so a null listener still costs one UI post.
                if (logUploadListener != null) {
                    logUploadListener.onResult(code,error);
                }
            }
        });
    }
}
