/*
 * Stand-in for the FileDownloader library's task (see FileDownloader). start() fetches the url with
 * okhttp into path + ".temp" and renames it to path when whole; progress is told about every tenth
 * of the file; a failed attempt is retried autoRetryTimes times before error.
 */
package com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class BaseDownloadTask {

    private static final Handler sMain = new Handler(Looper.getMainLooper());

    private final FileDownloader downloader;
    private final String url;
    private String path;
    private int autoRetryTimes;
    private FileDownloadLargeFileListener listener;
    private volatile Call call;
    private volatile boolean paused;
    private long soFar;
    private long total = -1;

    BaseDownloadTask(FileDownloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setAutoRetryTimes(int autoRetryTimes) {
        this.autoRetryTimes = autoRetryTimes;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadLargeFileListener listener) {
        this.listener = listener;
        return this;
    }

    public String getTargetFilePath() {
        return path;
    }

    /** Starts the download; returns the task's id. */
    public int start() {
        downloader.running.add(this);
        post(() -> listener.pending(this, 0, total));
        Thread thread = new Thread(this::run, "filedownloader");
        thread.setDaemon(true);
        thread.start();
        // The id is this object's identity hash, so two tasks for the same url and path get
        // different ids, whereas FileDownloader derives a task's id from its url and path.
        return System.identityHashCode(this);
    }

    void pause() {
        paused = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    private void run() {
        Exception failure = null;
        for (int attempt = 0; attempt <= autoRetryTimes && !paused; attempt++) {
            try {
                download();
                downloader.running.remove(this);
                post(() -> listener.completed(this));
                return;
            } catch (Exception e) {
                failure = e;
            }
        }
        downloader.running.remove(this);
        if (paused) {
            post(() -> listener.paused(this, soFar, total));
        } else {
            Exception e = failure;
            post(() -> listener.error(this, e));
        }
    }

    private void download() throws IOException {
        File target = new File(path);
        File temp = new File(path + ".temp");
        call = downloader.client.newCall(new Request.Builder().url(url).build());
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("http " + response.code() + " for " + url);
            }
            total = response.body().contentLength();
            // Each attempt starts again from byte zero and overwrites the temp file, whereas
            // FileDownloader resumes a partial download from where it stopped with a range
            // request.
            soFar = 0;
            long told = 0;
            byte[] buf = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    soFar += n;
                    if (total > 0 && (soFar - told) * 10 >= total) {
                        told = soFar;
                        long now = soFar;
                        post(() -> listener.progress(this, now, total));
                    }
                }
            }
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot move " + temp + " to " + target);
        }
    }

    private void post(Runnable r) {
        if (listener != null) {
            sMain.post(r);
        }
    }
}
