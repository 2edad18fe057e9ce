/*
 * Stand-in for the FileDownloader library's listener (see FileDownloader): called on the main
 * thread with byte counts as longs.
 */
package com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader;

public abstract class FileDownloadLargeFileListener {

    protected abstract void pending(BaseDownloadTask task, long soFarBytes, long totalBytes);

    protected abstract void progress(BaseDownloadTask task, long soFarBytes, long totalBytes);

    protected abstract void paused(BaseDownloadTask task, long soFarBytes, long totalBytes);

    protected abstract void completed(BaseDownloadTask task);

    protected abstract void error(BaseDownloadTask task, Throwable e);

    protected abstract void warn(BaseDownloadTask task);
}
