/*
 * Stand-in for the FileDownloader library (the SDK's copy under sourcelib.filedownloader ships only
 * as an AAR). Downloads with okhttp on a background thread; the listener hears back on the main
 * thread, as with the library. Only the members the SDK calls.
 */
package com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

public class FileDownloader {

    private static final FileDownloader sImpl = new FileDownloader();

    final OkHttpClient client = new OkHttpClient();
    final List<BaseDownloadTask> running = new CopyOnWriteArrayList<>();

    public static void setup(Context context) {
    }

    public static FileDownloader getImpl() {
        return sImpl;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(this, url);
    }

    /** Stops every running task; each tells its listener paused. */
    public void pauseAll() {
        for (BaseDownloadTask task : running) {
            task.pause();
        }
    }
}
