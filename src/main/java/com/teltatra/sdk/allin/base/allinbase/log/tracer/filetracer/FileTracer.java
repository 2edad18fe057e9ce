package com.teltatra.sdk.allin.base.allinbase.log.tracer.filetracer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.teltatra.sdk.allin.base.allinbase.log.tracer.TraceFormat;
import com.teltatra.sdk.allin.base.allinbase.log.tracer.Tracer;
import com.teltatra.sdk.allin.base.allinbase.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Tracer that writes formatted records into files under the config's root folder.
 *
 * Records collect in a buffer; the writer thread appends it to the current file once it holds
 * flushBuffSize characters, or flushTimeThreshold ms after the first record since the last flush.
 * A file (block) that reached blockSize bytes is closed and a new one begun, named by its start
 * time plus the suffix. On each new block, files older than keepPeriod are deleted, then the
 * oldest ones while more than maxBlockCount files or maxTotalSize bytes remain.
 */
public class FileTracer extends Tracer implements Handler.Callback {

    private static final int MSG_FLUSH = 1;

    private final TraceFormat traceFormat;
    private final FileTracerConfig config;
    private final StringBuilder buffer = new StringBuilder();
    private final Handler handler;
    private File currentFile;

    public FileTracer(int traceLevel, boolean enabled, TraceFormat traceFormat, FileTracerConfig config) {
        setTraceLevel(traceLevel);
        setEnabled(enabled);
        this.traceFormat = traceFormat;
        this.config = config;
        HandlerThread thread = new HandlerThread(config.getThreadName(), config.getThreadPriority());
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    @Override
    protected void doTrace(int level, String threadName, long threadId, long time, String tag, String msg,
            Throwable tr) {
        doTrace(traceFormat.formatTrace(level, threadName, threadId, time, tag, msg, tr));
    }

    @Override
    protected void doTrace(String formattedTrace) {
        synchronized (buffer) {
            buffer.append(formattedTrace);
            if (buffer.length() >= config.getFlushBuffSize()) {
                handler.removeMessages(MSG_FLUSH);
                handler.sendEmptyMessage(MSG_FLUSH);
            } else if (!handler.hasMessages(MSG_FLUSH)) {
                handler.sendEmptyMessageDelayed(MSG_FLUSH, config.getFlushTimeThreshold());
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_FLUSH) {
            flush();
        }
        return true;
    }

    /**
     * Runs on the writer thread only.
     */
    private void flush() {
        String text;
        synchronized (buffer) {
            if (buffer.length() == 0) {
                return;
            }
            text = buffer.toString();
            buffer.setLength(0);
        }
        File file = getWorkingFile();
        if (file == null) {
            return;
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(writer);
        }
    }

    private File getWorkingFile() {
        File root = config.getRootFolder();
        if (root == null || (!root.isDirectory() && !root.mkdirs())) {
            return null;
        }
        if (currentFile == null || currentFile.length() >= config.getBlockSize()) {
            String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS", Locale.US).format(new Date());
            currentFile = new File(root, name + config.getFileSuffix());
            cleanFiles(root);
        }
        return currentFile;
    }

    private void cleanFiles(File root) {
        File[] files = root.listFiles((dir, name) -> name.endsWith(config.getFileSuffix()));
        if (files == null) {
            return;
        }
        // Names begin with the start time, so name order is age order, oldest first.
        Arrays.sort(files);
        // The new block counts as one of the kept files.
        int count = files.length + 1;
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        long now = System.currentTimeMillis();
        for (File f : files) {
            boolean expired = now - f.lastModified() > config.getKeepPeriod();
            if (expired || count > config.getMaxBlockCount() || total > config.getMaxTotalSize()) {
                long size = f.length();
                if (f.delete()) {
                    count--;
                    total -= size;
                }
            }
        }
    }
}
