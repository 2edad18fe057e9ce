/*
 * Wraps an optional upload listener and forwards progress, error and completion callbacks only
 * when one was given. Callers can therefore pass null, and subclasses can add work around a
 * callback, as LogInternal does on completion.
 */
package com.teltatra.sdk.allin.comp.log;

import com.teltatra.sdk.allin.core.allin.log.LogReportManager;

public class LogUploadListenerWrapper implements LogReportManager.UploadListener {

    /**
     * May be null; every callback checks it before forwarding.
     */
    private LogReportManager.UploadListener uploadListener;

    public LogUploadListenerWrapper(LogReportManager.UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {
        if (uploadListener != null) {
            uploadListener.onResponseProgress(bytesWritten, contentLength, done);
        }
    }

    @Override
    public void onError(int code, String error) {
        if (uploadListener != null) {
            uploadListener.onError(code, error);
        }
    }

    @Override
    public void onComplete(String result, String filePath) {
        if (uploadListener != null) {
            uploadListener.onComplete(result, filePath);
        }
    }
}
